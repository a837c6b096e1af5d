/*
 * Turns a failed geo-address request into a call to the callback with an empty POSGeoAddress, but
 * only when the failure is flagged for showing.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSGeoAddress
import id.dorbedor.digiapp.model.StatusResponse

class GeoAddressFailed(
    private val callback: (POSGeoAddress, StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(POSGeoAddress(), statusResponse)
        }
    }
}
