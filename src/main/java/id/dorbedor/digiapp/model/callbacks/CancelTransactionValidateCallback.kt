/*
 * Turns an API validation result into one StatusResponse for the caller's lambda: a default
 * StatusResponse on success, otherwise one built from the failure description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class CancelTransactionValidateCallback(private val callback:(StatusResponse)->Unit):DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        when(isValidate){
            true->{
                callback(StatusResponse())
            }
            else->{
                // The description fills both text arguments, and responseCode is not passed on.
                callback(StatusResponse(isValidate,description,description))
            }
        }
    }
}
