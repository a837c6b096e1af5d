/*
 * Reports a logout result through one callback: a default StatusResponse when validated, otherwise
 * one whose isResponse is false and whose message is the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class LogoutSuccessCallback (private val callback:(StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if(isValidate) {

            callback(StatusResponse())

        } else {

            callback(StatusResponse(isResponse = isValidate, message = description, responseCode = description))

        }
    }

}
