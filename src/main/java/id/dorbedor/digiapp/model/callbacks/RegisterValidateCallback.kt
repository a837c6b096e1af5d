/*
 * Converts a validated registration response into a User for the caller's lambda. On success the
 * User is built from the node's data key and paired with a default status. On failure an empty
 * User comes with a status built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

class RegisterValidateCallback(private val callback:(User,StatusResponse)->Unit,private val node: eu.amirs.JSON):DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        when(isValidate){
            true->{
                // Unlike CheckoutV2, the User is built from the data node alone, with no context
                // passed.
                callback(User(getKey(node, "data")),StatusResponse())
            }
            else->{
                callback(User(),StatusResponse(isValidate,description,description))
            }
        }
    }
}
