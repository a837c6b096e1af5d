/*
 * Turns an API failure into the OTP callback's shape, reporting isMember as false with the failure
 * status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class ValidasiOtpFailed(
    private val callback : (isMember:Boolean, statusResponse : StatusResponse) -> Unit
) : DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When the failure is not to be shown, the callback never fires.
        if (isNeedToShow){
            callback(false, statusResponse)
        }
    }
}
