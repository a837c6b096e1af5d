/*
 * Loads one page of a merchant's outlets and forwards the result to the attached view. Each
 * request calls showLoading and acquires dispatchGroup, then releases it once the response has
 * been handled. The group's callback, set in onAttach, calls hideLoading. outletByMerchant does
 * nothing until onAttach has run.
 */
package id.dorbedor.digiapp.screen.main.home.outletlist

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.callbacks.BackendApi

class OutletByMerchantPresenter(private val context: Context) {

    private var view: OutletByMerchantInterface? = null
    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    fun onAttach(view: OutletByMerchantInterface) {
        this.view = view
        if (api == null) {
            api = BackendApi(context)
        }
        // Created only once; the done callback is set on every attach, for the view passed last.
        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        dispatchGroup?.setCallback { notifyViewDone(view) }
    }

    fun onDetach() {
        this.view = null
    }

    fun outletByMerchant(merchantId: String, page: Int) {
        view?.showLoading()
        dispatchGroup?.acquire()
        api?.getOutletsByMerchant(merchantId, page) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showOutlets(response)
                } else if (!status.isSuccess && !status.isCanceled) {
                    view?.showError(status)
                }
                // Runs after success, failure and cancellation alike, pairing with the single
                // acquire made for each request.
                dispatchGroup?.release()
            }
        }
    }

    private fun notifyViewDone(view: OutletByMerchantInterface) {
        view.hideLoading()
    }
}
