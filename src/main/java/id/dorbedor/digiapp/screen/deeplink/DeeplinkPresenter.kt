/*
 * Looks up a POS transaction by receipt code through BackendApi and reports the outcome to the
 * attached DeeplinkView. attachView must run first: until then view, api and dispatchGroup are
 * null, so submitReceipt does nothing. Each submit acquires the shared dispatchGroup once. The
 * result is then moved to the main thread, shown as success or failure, and releases dispatchGroup
 * once.
 */
package id.dorbedor.digiapp.screen.deeplink

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.callbacks.BackendApi

class DeeplinkPresenter(
    private val context: Context,
) {

    private var view : DeeplinkView? = null
    private var api : BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    fun attachView(view: DeeplinkView) {
        this.view = view
        if(api == null) {
            api = BackendApi(context)
        }
        if(dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // Progress is hidden, on the view attached last, once every pending request has been
        // released
        dispatchGroup?.setCallback {
            view.hideProgress()
        }
    }

    fun submitReceipt(
        receiptCode: String
    ) {
        view?.showProgress()
        dispatchGroup?.acquire()
        api?.getTransactionByReceipt(receiptCode, ResultCallback())
    }

    /**
     * Serves as the plain function callback handed to getTransactionByReceipt; being inner, it
     * reaches the presenter's state when the result arrives.
     */
    private inner class ResultCallback : ((POSTransaction, StatusResponse) -> Unit)
    {
        override fun invoke(data: POSTransaction, response: StatusResponse) {
            handleResult(data, response)
        }
        private fun handleResult(data: POSTransaction, response: StatusResponse) {
            Handler(Looper.getMainLooper()).post {
                dispatchResult(response, this@DeeplinkPresenter, data)
            }
        }
    }

    private fun dispatchResult(
        response: StatusResponse,
        presenter: DeeplinkPresenter,
        data: POSTransaction
    ) {
        // A canceled response shows neither success nor failure, yet still releases below, so
        // progress can still be hidden.
        if(response.isSuccess()) {
            presenter.view?.showSuccess(data)
        } else if(!response.isCanceled()) {
            presenter.view?.showFailure(response)
        }
        presenter.dispatchGroup?.release()
    }

}
