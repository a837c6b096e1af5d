/*
 * Forwards every failure status to the callback whatever isNeedToShow says, unlike the other
 * failure callbacks here.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class DoneTransactionFailedCallback(private val callback: (StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        callback(statusResponse)
    }
}
