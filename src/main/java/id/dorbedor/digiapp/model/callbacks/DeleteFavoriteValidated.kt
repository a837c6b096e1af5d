/*
 * Maps the validation outcome to a StatusResponse: a default one on success, otherwise one built
 * from the false flag and the description twice.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class DeleteFavoriteValidated(private val onResult: (StatusResponse) -> Unit) : DelegateAPIValidate {


    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) onResult(StatusResponse())
        else onResult(StatusResponse(isValidate, description, description))
    }
}
