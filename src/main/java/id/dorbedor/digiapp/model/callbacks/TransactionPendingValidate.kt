/*
 * Maps the pending transaction response's "data" list into POSTransaction objects in response
 * order and hands them to the callback. A rejected response gives an empty list with the
 * description as status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TransactionPendingValidate  (
    private val response: eu.amirs.JSON, private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit, private val api: BackendApi
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val transactions = ArrayList<POSTransaction>()
            val res = response.getList("data")
            res.forEach {
                // Unlike the history mapping, each transaction here is built with the BackendApi's
                // context as a second argument.
                transactions.add(POSTransaction(it, api.context))
            }
            callback(transactions, StatusResponse())
        } else {
            callback(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
