/*
 * Converts a validated pending top-up response into POSTransaction objects for the callback, or
 * gives an empty list with a failure status when the response is rejected.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TopupPendingSuccessCallback(private val json: JSON, private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit,
                                  private val backendApi: BackendApi) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            // Each element of data maps, in order, to one POSTransaction built with the backend
            // context, so an empty data list gives an empty result.
            callback(json.getList("data").map { data -> POSTransaction(data, backendApi.context) }.toCollection(ArrayList()), StatusResponse())
        } else {
            callback(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
