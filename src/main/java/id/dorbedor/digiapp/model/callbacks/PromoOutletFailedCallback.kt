/*
 * Turns an API failure into the promo-outlet result lambda, passing an empty POSOutlet list with
 * the failure's StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.StatusResponse

class PromoOutletFailedCallback(private val callback: (ArrayList<POSOutlet>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // Skips the lambda entirely when isNeedToShow is false.
        if (isNeedToShow)
            callback.invoke(ArrayList(), statusResponse)
    }
}
