/*
 * Turns an API failure into the promo-banner callback's result shape, pairing an empty banner list
 * with the failure status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.StatusResponse

class HotPromoFailed (
    private val callback : (banners: ArrayList<POSBannerPromo>, statusResponse : StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When the failure is not to be shown, the callback is skipped and the caller gets no
        // result.
        if (isNeedToShow){
            callback(
                ArrayList(),
                statusResponse
            )
        }
    }
}
