/*
 * Loads credit data for a view (balance, top-up methods and pending top-ups) and cancels a top-up
 * by receipt code, all through a BackendApi created on first attach. Each request method returns
 * early when the stored user's token is empty. It may then show progress and acquire the shared
 * RefCountedCallback, and posts the API result to the main looper. There it updates the view, or
 * shows the error unless the status is canceled, and releases the group. Progress is hidden by the
 * callback set in onAttach, so each acquire must stay paired with one release.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.getUser
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.baseapp.ui.base.BasePresenter
import id.dorbedor.digiapp.model.callbacks.BackendApi

class CreditPresenter(private val context: Context) : BasePresenter<CreditInterface> {


    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null
    private var view: CreditInterface? = null

    /**
     * The captured isNeedShowProgress flag drives both the acquire here and the release in the
     * callback, so a silent refresh never releases a count it did not take.
     */
    fun balance(isNeedShowProgress: Boolean) {
        if (getUser(context).token == "") return

        if (isNeedShowProgress) {
            view?.showProgress()
            dispatchGroup?.acquire()
        }

        api?.getBalance { response, status ->
            Handler(Looper.getMainLooper()).post {
                // A canceled status produces neither data nor an error message, but the release
                // below still runs.
                if (status.isSuccess) {
                    view?.setBalance(response)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }

                if (isNeedShowProgress) {
                    dispatchGroup?.release()
                }
            }
        }
    }

    /**
     * Unlike the other requests this always shows progress, so its release at the end of the
     * callback is unconditional.
     */
    fun cancelTopUp(receiptCode: String) {
        if (getUser(context).token == "") return
        view?.showProgress()
        dispatchGroup?.acquire()

        api?.cancelBilling(receiptCode) { status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showCancelTopUpSuccess(receiptCode)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                dispatchGroup?.release()
            }
        }
    }

    fun getListTopUp(isNeedShowProgress: Boolean) {
        if (getUser(context).token == "") return
        if (isNeedShowProgress) {
            view?.showProgress()
            dispatchGroup?.acquire()
        }

        api?.getTopUpMethods { responses, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.setTopUpMethods(responses)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }

                if (isNeedShowProgress) {
                    dispatchGroup?.release()
                }
            }
        }
    }

    override fun onAttach(view: CreditInterface) {
        this.view = view
        // API and group are created once and survive re-attach; the group's callback is set for
        // the view attached last.
        if (api == null) api = BackendApi(context)
        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        dispatchGroup?.setCallback { view.hideProgress() }
    }

    override fun onDetach() {
        // Callbacks still pending after detach run anyway: the view?. calls do nothing, while
        // group releases still happen.
        view = null
    }

    fun topUpPending(isNeedToShow: Boolean) {
        if (getUser(context).token == "") return
        if (isNeedToShow) {
            view?.showProgress()
            dispatchGroup?.acquire()
        }

        api?.getPendingTopUps { responses, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.setTopUpTransactions(responses)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }

                if (isNeedToShow) {
                    dispatchGroup?.release()
                }
            }
        }
    }
}
