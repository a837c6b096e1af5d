/*
 * Turns an API failure into the token callback's shape, giving an empty string as wameUrl plus the
 * failure status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class TokenAuthFailed (
    private val callback : (wameUrl:String, statusResponse : StatusResponse) -> Unit
) : DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When the failure is not to be shown, the callback never fires.
        if (isNeedToShow){
            callback(
                "",
                statusResponse
            )
        }
    }
}
