/*
 * Maps a push-ID registration validation to one StatusResponse for the lambda: a default
 * StatusResponse on success, otherwise one built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class RegisterPushIdValidateCallback(private val callback:(StatusResponse)->Unit):DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        when(isValidate){
            true->{
                callback(StatusResponse())
            }
            else->{
                // The description fills both text arguments, and responseCode is not used.
                callback(StatusResponse(isValidate,description,description))
            }
        }
    }
}
