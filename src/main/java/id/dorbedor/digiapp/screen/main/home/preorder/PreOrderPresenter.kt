/*
 * Sends pre-order requests through BackendApi and hands the results to a PreOrderInterface on the
 * main thread. onAttach must be called first, because until then api and view are null and each
 * call does nothing. preOrder wraps each request in an acquire and one matching release on the
 * shared RefCountedCallback, whose callback onAttach sets to the view's onFinishProgress.
 */
package id.dorbedor.digiapp.screen.main.home.preorder

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.callbacks.BackendApi

class PreOrderPresenter(private val context: Context) {

    /**
     * Created on the first attach and kept for later attaches.
     */
    private var api: BackendApi? = null
    private var view: PreOrderInterface? = null
    private var dispatchGroup: RefCountedCallback? = null

    fun onAttach(view: PreOrderInterface) {
        this.view = view;
        if (this.api == null) { this.api = BackendApi(this.context) }
        if (this.dispatchGroup == null) {
            this.dispatchGroup = RefCountedCallback()
        }
        // Set on every attach, so the view passed last gets onFinishProgress.
        this.dispatchGroup?.setCallback { view.onFinishProgress() }
    }

    fun preOrder(
            page:Int,
            period: String,
            filter: String) {

        view?.onProgress()
        dispatchGroup?.acquire()
        api?.getPreOrderProducts(page, period, filter) { products, status ->
            Handler(Looper.getMainLooper()).post {
                // A canceled request reports neither success nor failure, but release still runs,
                // so each acquire gets its matching release.
                if(status.isSuccess) view?.onProductsLoaded(products)
                else if(!status.isSuccess && !status.isCanceled) view?.onFailed(status)
                dispatchGroup?.release()
            }
        }
    }

    fun preOrderPeriod() {
        // This request does not touch dispatchGroup, so it never triggers onFinishProgress.
        api?.getPreOrderPeriods { periods, salesTypes, status ->
            Handler(Looper.getMainLooper()).post {
                if(status.isSuccess) view?.onSuccessPreOrderPeriod(periods, salesTypes)
                else if(!status.isSuccess && !status.isCanceled) view?.onFailed(status)
            }
        }
    }

}
