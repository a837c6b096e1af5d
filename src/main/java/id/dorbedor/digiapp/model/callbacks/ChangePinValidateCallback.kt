/*
 * Turns a PIN-change validation result into one StatusResponse for the lambda: a default
 * StatusResponse on success, otherwise one carrying the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class ChangePinValidateCallback(private val callback:(StatusResponse)->Unit):DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        when(isValidate){
            true->{
                callback(StatusResponse())
            }
            else->{
                // The description is used for both text arguments, and responseCode is dropped.
                callback(StatusResponse(isValidate,description,description))
            }
        }
    }
}
