/*
 * Reports a profile edit's result: a default StatusResponse when validated, or else a status built
 * from description twice, with responseCode never read.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class EditProfileSuccessCallback(private val callback: (StatusResponse) -> Unit) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            callback(StatusResponse())
        } else {
            callback(StatusResponse(isValidate, description, description))
        }
    }
}
