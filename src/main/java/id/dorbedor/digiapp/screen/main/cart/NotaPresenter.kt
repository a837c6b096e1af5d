/*
 * Runs two receipt requests for an attached NotaInterface: marking a receipt as favorite and
 * loading the transaction for a receipt code. onAttach must run first, since it creates the
 * lateinit api and dispatchGroup. Each request shows progress and acquires dispatchGroup. On the
 * main thread it then reports success or failure before releasing the group, whose callback
 * finishes progress on the view.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.getUser
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.callbacks.BackendApi

class NotaPresenter(private val context: Context) {

    private lateinit var dispatchGroup: RefCountedCallback

    private var view: NotaInterface? = null

    private lateinit var api: BackendApi

    fun addToFavorite(receiptCode: String) {
        // Skip when there is no session token
        if (getUser(context).token.isEmpty()) return
        // Returning before acquire keeps acquire and release paired, and a user without a token
        // sees no progress at all.
        view?.onProgress()
        dispatchGroup.acquire()
        api.addFavorite(receiptCode) { status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessReceipt(status)
                } else if (!status.isCanceled) {
                    // Canceled requests stay silent but still release the group.
                    view?.onFailed(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun onAttach(view: NotaInterface) {
        this.view = view
        api = BackendApi(context)
        dispatchGroup = RefCountedCallback()
        dispatchGroup.setCallback { hideView(view) }
    }

    fun onDetach() {
        view = null
    }

    fun transactionMobile(receiptCode: String) {
        view?.onProgress()
        dispatchGroup.acquire()
        api.getTransactionByReceipt(receiptCode) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessTransactionMobile(response)
                } else if (!status.isCanceled) {
                    // As in addToFavorite, a canceled lookup reports nothing but still releases.
                    view?.onFailed(status)
                }
                dispatchGroup.release()
            }
        }
    }

    private fun hideView(view: NotaInterface) {
        view.onFinishProgress()
    }

}
