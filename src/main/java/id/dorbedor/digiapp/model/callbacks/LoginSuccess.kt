/*
 * Builds the logged-in User from a validated reply's "data" object for the callback. A rejected
 * reply gives an empty User and a status made from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

class LoginSuccess(
    private val callback : (user: User, statusResponse : StatusResponse) -> Unit,
    private val response: eu.amirs.JSON,
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate){
            // On success, the status is the no-argument StatusResponse.
            callback(
                User(response.getKey("data")),
                StatusResponse()
            )
        }else{
            // isValidate is false in this branch, and the description is passed twice.
            callback(
                User(),
                StatusResponse(isValidate, description, description)
            )
        }
    }
}
