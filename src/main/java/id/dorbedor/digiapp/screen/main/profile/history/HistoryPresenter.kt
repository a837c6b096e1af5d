/*
 * Loads transaction history and pending transactions, and cancels transactions or top-ups,
 * reporting results to an attached view. onAttach must run first because it creates the BackendApi
 * and RefCountedCallback; without them every request does nothing. Each request returns early on
 * an empty user token, may show progress and acquire the group, then posts the API result to the
 * main looper for the view.
 */
package id.dorbedor.digiapp.screen.main.profile.history

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.getUser
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.callbacks.BackendApi

class HistoryPresenter(private val context: Context) {
    /**
     * Cleared by onDetach, so results that arrive after detach reach no view; every view call uses
     * a safe call for this reason.
     */
    private var view: HistoryInterface? = null
    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    fun onAttach(view: HistoryInterface) {
        this.view = view
        if (api == null) api = BackendApi(context)

        // The group is created only on the first attach; later attaches reuse it, and point its
        // hide-loading callback at the view given last.
        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // The lambda captures the view parameter, not the field, so onFinishProgress still goes to
        // this view after onDetach clears the field.
        dispatchGroup?.setCallback {
            view.onFinishProgress()
        }
    }

    fun onDetach() {
        view = null
    }

    //APIs
    fun getRecentOrder(
        isNeedToShow: Boolean,
        page: Int,
        isPurchaseProcess: Boolean) {
        val outlet = POSOutlet()

        // Returning before any acquire keeps acquire and release paired; an empty token means no
        // request and no progress shown.
        if (getUser(context).token.isEmpty())
            return

        if (isNeedToShow) {
            view?.onProgress()
            dispatchGroup?.acquire()
        }

        api?.getTransactionHistory(outlet, page, isPurchaseProcess) { response, status ->
            Handler(Looper.getMainLooper()).post {
                status.let {
                    if (it.isSuccess) {
                       view?.onSuccessHistoryTransaction(response)
                    } else {
                        // A canceled request is dropped without calling onFailed.
                        if (!it.isCanceled)
                            view?.onFailed(it)
                    }
                }

                // Released only under the same isNeedToShow condition that acquired, so each
                // acquire gets exactly one release.
                if (isNeedToShow) dispatchGroup?.release()
            }
        }
    }

    fun transactionPending(isNeedToShow: Boolean) {
        if (getUser(context).token.isEmpty())
            return

        if (isNeedToShow) {
            view?.onProgress()
            dispatchGroup?.acquire()
        }

        api?.getPendingTransactions { response, status ->
            Handler(Looper.getMainLooper()).post {
                status.let {
                    if (it.isSuccess) {
                        view?.onSuccessTransactionPending(response, false)
                    } else {
                        if (!it.isCanceled)
                            view?.onFailed(it)
                    }
                }

                if (isNeedToShow) dispatchGroup?.release()
            }
        }
    }

    fun cancelTransaction(receiptCode: String) {
        if (getUser(context).token.isEmpty())
            return

        view?.onProgress()

        // Unlike the fetches, cancelling always shows progress and acquires, so the release in the
        // posted block is unconditional.
        dispatchGroup?.acquire()
        api?.cancelTransaction(receiptCode, "Cancel payment method") { status ->
            Handler(Looper.getMainLooper()).post {
                status.let {
                    if (it.isSuccess) {
                        view?.onSuccessCancelTransaction(receiptCode)
                    } else {
                        if (!it.isCanceled)
                            view?.onFailed(it)
                    }
                }

                dispatchGroup?.release()
            }
        }
    }

    fun cancelTopUp(receiptCode: String) {
        if (getUser(context).token.isEmpty())
            return

        view?.onProgress()
        dispatchGroup?.acquire()

        api?.cancelBilling(receiptCode) { status ->
            Handler(Looper.getMainLooper()).post {
                status.let {
                    if (it.isSuccess) {
                        // A cancelled top-up is reported through the same success callback as a
                        // cancelled transaction.
                        view?.onSuccessCancelTransaction(receiptCode)
                    } else {
                        if (!it.isCanceled)
                            view?.onFailed(it)
                    }
                }

                dispatchGroup?.release()
            }
        }
    }
}
