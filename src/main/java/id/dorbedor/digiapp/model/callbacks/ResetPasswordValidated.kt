/*
 * Calls back with the server description in both outcomes; success pairs it with a default
 * StatusResponse, rejection with one built from the description, so callers must check the status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class ResetPasswordValidated(private val onResult: (String, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            onResult(description, StatusResponse())
        } else onResult(description, StatusResponse(isValidate, description, description))
    }
}
