/*
 * Maps a transaction history response, whose "data" is read directly as a list, into
 * POSTransaction objects in the same order and passes them to the callback. A rejected response
 * yields an empty list with the description as status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TransactionHistoryValidate(
    private val response: eu.amirs.JSON, private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val transactions = ArrayList<POSTransaction>()
            val res = response.getList("data")
            res.forEach {
                transactions.add(POSTransaction(it))
            }
            callback(transactions, StatusResponse())
        } else {
            callback(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
