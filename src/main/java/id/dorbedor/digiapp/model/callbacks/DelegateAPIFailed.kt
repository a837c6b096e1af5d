/*
 * Receives mapped API failures; isNeedToShow is false on the session-expiry path.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

interface DelegateAPIFailed {
    fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse)
}
