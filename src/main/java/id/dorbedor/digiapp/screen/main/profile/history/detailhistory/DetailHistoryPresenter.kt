/*
 * Loads one receipt's transaction and its cancel reasons, and sends cancel, done and rating
 * requests for it, handing each result to the attached view. Every API callback is posted to the
 * main looper before a handler reads the status and calls the view. Requests that show progress
 * acquire the shared dispatch group and release it in their handler, so the view's progress stays
 * up while any of them is pending. onAttach must run first, because the API is created there.
 */
package id.dorbedor.digiapp.screen.main.profile.history.detailhistory

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.baseapp.ui.base.BasePresenter
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.Rating
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.callbacks.BackendApi

class DetailHistoryPresenter(private val context: Context) : BasePresenter<DetailHistoryInterface> {
    /**
     * Cleared on detach, so results that arrive afterwards are dropped by the safe calls instead
     * of reaching a stale screen.
     */
    private var view: DetailHistoryInterface? = null
    /**
     * Stays null until the first attach, so a request made before then sends nothing.
     */
    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    /**
     * The API and dispatch group are built only once and kept across reattaches. The hide-progress
     * callback is set on every attach, for the view passed last.
     */
    override fun onAttach(view: DetailHistoryInterface) {
        this.view = view
        if (api == null) {
            api = BackendApi(context)
        }
        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // Hides the progress once every pending request has been released
        dispatchGroup?.setCallback {
            view.hideProgress()
        }
    }

    override fun onDetach() {
        view = null
    }

    /**
     * With the default false, the load neither shows progress nor touches the dispatch group.
     */
    fun getTransactionMobileHistory(receiptCode: String, needShowProgress: Boolean = false) {
        if (needShowProgress) {
            view?.showProgress()
            dispatchGroup?.acquire()
        }
        api?.getTransactionByReceipt(receiptCode) { data, status ->
            Handler(Looper.getMainLooper()).post {
                handleTransactionResult(status, data, needShowProgress)
            }
        }
    }

    private fun handleTransactionResult(status: StatusResponse, data: POSTransaction, needShowProgress: Boolean) {
        // A canceled status counts as neither success nor error, so it shows nothing.
        if (status.isSuccess()) {
            view?.showTransaction(data)

        } else if (!status.isCanceled()) {
            view?.showError(status)
        }
        // Only a call that showed progress acquired, so only it releases.
        if (needShowProgress) {
            dispatchGroup?.release()
        }
    }

    /**
     * Shows no progress and leaves the dispatch group alone, so this load never holds the progress
     * indicator open.
     */
    fun getCancelReason() {
        api?.getCancelReasons() { data, status ->
            Handler(Looper.getMainLooper()).post {
                handleCancelReasons(status, data)
            }
        }
    }

    private fun handleCancelReasons(status: StatusResponse, data: ArrayList<String>) {
        if (status.isSuccess()) {
            view?.showCancelReasons(data)
        } else if (!status.isCanceled()) {
            view?.showError(status)
        }
    }

    fun cancelTransaction(receiptCode: String, reason: String) {
        view?.showProgress()
        // Acquired before the request starts, so the count cannot reach zero between sending it
        // and the reply.
        dispatchGroup?.acquire()
        api?.cancelTransaction(receiptCode, reason) { status ->
            Handler(Looper.getMainLooper()).post {
                handleCancelResult(status)
            }
        }
    }

    private fun handleCancelResult(status: StatusResponse) {
        if (status.isSuccess()) {
            view?.onCancelSuccess(status)
        } else if (!status.isCanceled()) {
            view?.showError(status)
        }
        // Released for success, error and cancel alike, so every acquire in cancelTransaction is
        // matched.
        dispatchGroup?.release()
    }

    fun doneTransaction(receiptCode: String) {
        view?.showProgress()
        dispatchGroup?.acquire()
        api?.markTransactionDone(receiptCode) { status ->
            Handler(Looper.getMainLooper()).post {
                handleDoneResult(status)
            }
        }
    }

    private fun handleDoneResult(status: StatusResponse) {
        if (status.isSuccess()) {
            view?.onDoneSuccess(status)
        } else if (!status.isCanceled()) {
            view?.showError(status)
        }
        dispatchGroup?.release()
    }

    fun transactionRating(rating: Rating) {
        view?.showProgress()
        dispatchGroup?.acquire()
        api?.submitRating(rating) { status ->
            Handler(Looper.getMainLooper()).post {
                handleRatingResult(status, rating)
            }
        }
    }

    private fun handleRatingResult(status: StatusResponse, rating: Rating) {
        if (status.isSuccess()) {
            // Passes the rating's receipt code so the view knows which transaction was rated.
            view?.onRatingSuccess(rating.receiptCode, status)
        } else if (!status.isCanceled()) {
            view?.showError(status)
        }
        dispatchGroup?.release()
    }
}
