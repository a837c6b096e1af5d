/*
 * Handles the validation step of the ongoing-transaction request: on success each element of the
 * JSON "data" list becomes a POSTransaction, and the list goes to the caller's lambda with a
 * default StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class OngoingTransactionValidateCallback(private val json: JSON, private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val dataTransactions = ArrayList<POSTransaction>()
            json.getList("data").forEach {
                dataTransactions.add(POSTransaction(it))
            }
            callback.invoke(dataTransactions, StatusResponse())
        } else {
            // On failure the list is empty, description fills both of the last two StatusResponse
            // arguments, and responseCode is unused.
            callback.invoke(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
