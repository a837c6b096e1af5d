/*
 * Reports a failed delivery inquiry as an empty shipment list with its status, but only when
 * isNeedToShow is true; otherwise the callback never runs.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.model.StatusResponse

class DeliveryInquiryFailedCallback(private val callback: (ArrayList<ShipmentMethod>, StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(ArrayList(), statusResponse)
        }
    }
}
