/*
 * Fetches shipment methods for an outlet, location, address and weight and passes the result to an
 * attached CartMenuInterface. onAttach must run before deliveryInquiry, because it creates the
 * lateinit api and dispatchGroup. Each request shows progress and acquires dispatchGroup. On the
 * main thread it then reports success or failure and releases the group, whose callback finishes
 * progress on the view.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.callbacks.BackendApi

class CartMenuPresenter(private val context: Context) {

    private lateinit var dispatchGroup: RefCountedCallback

    private var view: CartMenuInterface? = null

    private lateinit var api: BackendApi

    fun deliveryInquiry(outletName: String, latLng: LatLng, address: String, weight: Int) {
        view?.onProgress()
        dispatchGroup.acquire()
        api.getShipmentMethods(outletName, latLng, address, weight) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessDelivery(response)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun onAttach(view: CartMenuInterface) {
        this.view = view
        api = BackendApi(context)
        dispatchGroup = RefCountedCallback()
        dispatchGroup.setCallback { hideView(view) }
    }

    fun onDetach() {
        view = null
    }

    private fun hideView(view: CartMenuInterface) {
        view.onFinishProgress()
    }

}
