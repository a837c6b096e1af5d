/*
 * Maps the result of a top-up cancel validation to a single StatusResponse: a default one on
 * success, or one built from the flag and description on failure. No response body is read.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class CancelTopUpValidateCallback(
    private val onResult: ((statusResponse: StatusResponse) -> Unit)
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            onResult.invoke(StatusResponse())
        } else {
            onResult.invoke(StatusResponse(isValidate, description, description))
        }
    }
}
