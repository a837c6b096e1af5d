/*
 * Turns a validated cart-session response into a TransactionData built from the "transactionData"
 * node and the "sessionId" string inside the response's "data" object, and passes it with a
 * default StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData

class CreateCartSessionValidated(private val json: eu.amirs.JSON, private val onResult: (TransactionData, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val transactionData = json.getKey("data")

            onResult(
                TransactionData(
                    transactionData.getKey("transactionData"),
                    transactionData.getString("sessionId")
                ), StatusResponse())
        } else onResult(TransactionData(), StatusResponse(isValidate, description, description))
    }

}
