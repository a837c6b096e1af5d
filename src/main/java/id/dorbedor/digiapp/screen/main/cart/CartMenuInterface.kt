/*
 * Callbacks for the cart choice screen: progress, failure and the delivery offers found for an
 * address.
 */
package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.model.StatusResponse

interface CartMenuInterface {
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessDelivery(data: ArrayList<ShipmentMethod>)
}
