/*
 * Forwards every logout API failure to the callback, whatever isNeedToShow says.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class LogoutFailedCallback(private val callback:(StatusResponse) -> Unit) : DelegateAPIFailed{

    override fun onFailed(isNeedToShow: Boolean, statusResponse:StatusResponse) = callback(statusResponse)


}
