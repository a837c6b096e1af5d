/*
 * Turns a top-up ticket response into a Billing for the callback. When the response is validated,
 * the Billing is built from the JSON's data key and the backend context, and the description is
 * kept in the status. Otherwise the callback gets an empty Billing with a failure status.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.StatusResponse

class TopUpRequestTicketSuccessCallback(private val callback: (Billing, StatusResponse) -> Unit, private val json: JSON,
                                        private val backendApi: BackendApi) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            callback(Billing(json.getKey("data"), backendApi.context), StatusResponse(isValidate, description))
        } else {
            callback(Billing(), StatusResponse(isValidate, description, description))
        }
    }
}
