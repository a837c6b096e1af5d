/*
 * Drives a profile screen by calling the backend for the user, transaction history, pending
 * transactions, cancel reasons, profile edits and logout, then handing results to the attached
 * view. Each request posts its result to the main thread, and the view gets either the success
 * call or onFailed, with canceled responses ignored. onAttach must run first, because it creates
 * the api and counter that every request reaches through safe calls. getUser with progress,
 * editProfile and logout wrap their requests in acquire and release on the shared counter. After
 * onDetach the view is null, so late results are dropped.
 */
package id.dorbedor.digiapp.screen.main.profile

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.getUser
import app.prefs2.logOut
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.baseapp.ui.base.BasePresenter
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User
import id.dorbedor.digiapp.model.callbacks.BackendApi

class ProfilePresenter(private val context: Context) : BasePresenter<ProfileInterface> {
    private var view: ProfileInterface? = null
    private var api: BackendApi? = null
    /**
     * Shared between requests; each acquire here is balanced by exactly one release in that
     * request's callback.
     */
    private var dispatchGroup: RefCountedCallback? = null

    override fun onAttach(view: ProfileInterface) {
        this.view = view
        // Kept across re-attaches so one api instance serves the presenter's lifetime.
        if (api == null) {
            api = BackendApi(context)
        }

        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // Hide the loading indicator, on the view passed last, once all pending requests are
        // released
        dispatchGroup!!.setCallback { view.onFinishProgress() }
    }

    override fun onDetach() {
        view = null
    }

    fun getUser(isNeedShowProgress: Boolean) {
        val user = getUser(context)
        // Without a stored token, nothing is requested and neither the view nor the counter is
        // touched.
        if (user.token.isEmpty())
            return

        if (isNeedShowProgress) {
            view?.onProgress()
            // Acquire and the later release share the same flag, so a silent refresh never moves
            // the count.
            dispatchGroup?.acquire()
        }
        api?.getUserProfile { user: User, response: StatusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (response.isSuccess)
                    view?.onSuccessGetUser(user)
                else if (!response.isCanceled)
                    view?.onFailed(response)
                if (isNeedShowProgress)
                    dispatchGroup?.release()
            }
        }
    }

    fun purchaseProcess() {
        val user = getUser(context)
        if (user.token.isEmpty())
            return

        // Unlike getUser, history, pending and cancel-reason loads show no progress and never use
        // the counter.
        api?.getTransactionHistory(POSOutlet(), 1, true) { transactions: ArrayList<POSTransaction>, response: StatusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (response.isSuccess)
                    view?.onSuccessHistoryTransaction(transactions)
                else if (!response.isCanceled)
                    view?.onFailed(response)

            }
        }
    }

    fun transactionPending() {
        val user = getUser(context)
        if (user.token.isEmpty())
            return

        api?.getPendingTransactions { transactions: ArrayList<POSTransaction>, response: StatusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (response.isSuccess)
                    view?.onSuccessTransactionPending(transactions)
                else if (!response.isCanceled)
                    view?.onFailed(response)

            }
        }
    }

    fun editProfile(name: String, email: String) {
        // No token check here, unlike the read methods.
        view?.onProgress()
        dispatchGroup?.acquire()
        api?.updateProfile(name, email) { response ->
            Handler(Looper.getMainLooper()).post {
                if (response.isSuccess)
                    view?.onSuccessEditProfile()
                else if (!response.isCanceled)
                    view?.onFailed(response)
                dispatchGroup?.release()
            }
        }
    }

    fun logout() {
        view?.onProgress()
        dispatchGroup?.acquire()
        api?.logout { response ->
            Handler(Looper.getMainLooper()).post {
                if (response.isSuccess) {
                    // Local session data is cleared only after the server confirms; on failure the
                    // stored user stays.
                    context.logOut()
                    view?.onSuccessLogout()
                } else if (!response.isCanceled)
                    view?.onFailed(response)
                dispatchGroup?.release()
            }
        }
    }

    fun getCancelReason() {
        api?.getCancelReasons { data, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessCancelReason(data)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
            }
        }
    }

}
