/*
 * Hands the callback the "wame" string from a validated reply's "data" object. A rejected reply
 * gives an empty string and a status made from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.StatusResponse

class TokenAuthSuccess(
    private val response: eu.amirs.JSON,
    private val callback : (wameUrl:String, statusResponse : StatusResponse) -> Unit
) : DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate){
            // The success status is the no-argument StatusResponse.
            callback(
                response.getKey("data").getString("wame"),
                StatusResponse()
            )
        }else{
            // An empty wameUrl also comes back from the failure path, so callers must check the
            // status to tell the two apart.
            callback(
                "",
                StatusResponse(isValidate, description, description)
            )
        }
    }
}
