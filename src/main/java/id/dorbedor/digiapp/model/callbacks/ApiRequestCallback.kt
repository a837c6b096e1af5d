package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.digiapp.model.StatusResponse

/**
 * Receives one call's body: onSuccess for HTTP 200, onFailure with the mapped status otherwise.
 */
interface ApiRequestCallback {
    fun onSuccess(responseBody: JSON)
    /**
     * On failure the body is passed along with the mapped status.
     */
    fun onFailure(responseBody: JSON, statusResponse: StatusResponse)
}
