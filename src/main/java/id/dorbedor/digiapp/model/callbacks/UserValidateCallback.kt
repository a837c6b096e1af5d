/*
 * Handles the validation step of a user request: on success a User is built from the JSON "data"
 * object and passed on with a default StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

/**
 * Unlike the other callbacks here, the lambda comes before the JSON in the constructor.
 */
class UserValidateCallback(private val callback: (User, StatusResponse) -> Unit, private val json: JSON) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val user = User(json.getKey("data"))
            callback.invoke(user, StatusResponse())
        } else {
            // Unlike the other callbacks, responseCode is the second StatusResponse argument and
            // description the third.
            callback.invoke(User(), StatusResponse(isValidate, responseCode, description))
        }
    }


}
