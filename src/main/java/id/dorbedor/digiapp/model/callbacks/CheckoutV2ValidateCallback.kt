/*
 * Converts a validated checkout response into a CheckoutV2 for the caller's lambda. On success the
 * object is built from the node's data key with the BackendApi's context, paired with a default
 * status. On failure an empty CheckoutV2 comes with a status made from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.CheckoutV2
import id.dorbedor.digiapp.model.StatusResponse

class CheckoutV2ValidateCallback(private val node:eu.amirs.JSON, private val callback:(CheckoutV2,StatusResponse)->Unit,private val api:BackendApi):DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        when(isValidate){
            true->{
                callback(CheckoutV2(getKey(node, "data"),api.context),StatusResponse())
            }
            else->{
                callback(CheckoutV2(),StatusResponse(isValidate,description,description))
            }
        }
    }
}
