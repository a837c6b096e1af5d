/*
 * On an API failure flagged for showing, calls back with an empty string and the given
 * StatusResponse; unflagged failures produce no call.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class ResetPasswordFailed(private val onResult: (String, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) onResult("", statusResponse)
    }
}
