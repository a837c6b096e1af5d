/*
 * Passes a failed profile edit's status to the callback only when isNeedToShow is true; otherwise
 * nothing happens.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class EditProfileFailedCallback(private val callback: (StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(statusResponse)
        }
    }
}
