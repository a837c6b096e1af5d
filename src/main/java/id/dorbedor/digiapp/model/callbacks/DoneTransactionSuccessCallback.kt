/*
 * Reports the outcome of finishing a transaction: a default StatusResponse on success, or one
 * built from description on rejection, with responseCode ignored.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class DoneTransactionSuccessCallback(private val callback: (StatusResponse) -> Unit) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            callback(StatusResponse())
        } else {
            callback(StatusResponse(isValidate, description, description))
        }
    }
}
