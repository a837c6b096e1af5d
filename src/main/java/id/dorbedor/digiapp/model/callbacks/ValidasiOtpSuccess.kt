/*
 * Hands the callback the "isMember" flag from a validated reply's "data" object. A rejected reply
 * reports false with a status made from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.StatusResponse

class ValidasiOtpSuccess(
    private val response: eu.amirs.JSON,
    private val callback : (isMember:Boolean, statusResponse : StatusResponse) -> Unit
) : DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate){
            // On success, the status is the no-argument StatusResponse.
            callback(
                response.getKey("data").getBoolean("isMember"),
                StatusResponse()
            )
        }else{
            // Here false means rejection, not non-membership, so only the status tells the two
            // cases apart.
            callback(
                false,
                StatusResponse(isValidate, description, description)
            )
        }
    }
}
