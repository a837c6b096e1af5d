/*
 * Reads one transaction from the response's "data" object into a POSTransaction and hands it to
 * the callback with a default StatusResponse. A rejected response passes an empty POSTransaction
 * and the description as status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TransactionMobileHistoryValidate  (
    private val response: eu.amirs.JSON, private val callback: (POSTransaction, StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val transaction = POSTransaction(response.getKey("data"))
            callback(transaction, StatusResponse())
        } else {
            callback(POSTransaction(), StatusResponse(isValidate, description, description))
        }
    }
}
