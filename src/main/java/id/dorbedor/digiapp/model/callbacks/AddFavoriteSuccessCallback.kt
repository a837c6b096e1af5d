/*
 * Reports whether a favorite request validated. The callback gets a default StatusResponse on
 * success, or one carrying the description on failure.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.StatusResponse

class AddFavoriteSuccessCallback (private val json:JSON, private val callback:(StatusResponse) -> Unit) : DelegateAPIValidate{

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if(isValidate) {

            json.getString("data")

            callback(StatusResponse())

        } else {

            // isResponse is false here, since it takes the value of isValidate.
            callback(StatusResponse(isResponse = isValidate, message = description, responseCode = description))

        }
    }


}
