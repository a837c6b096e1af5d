/*
 * Turns an API failure into the login callback's shape, giving an empty User alongside the failure
 * status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

class LoginFailed(
    private val callback : (user: User, statusResponse : StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When the failure is not to be shown, the callback never fires.
        if (isNeedToShow){
            callback(
                User(),
                statusResponse
            )
        }
    }
}
