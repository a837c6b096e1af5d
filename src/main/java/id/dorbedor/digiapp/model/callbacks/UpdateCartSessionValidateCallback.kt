/*
 * Handles the validation step of the cart-session update: on success it reads the JSON "data"
 * object and builds TransactionData from its "transactionData" object and "sessionId" string.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData

class UpdateCartSessionValidateCallback(private val json: JSON, private val callback: (TransactionData, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val data = json.getKey("data")
            // Both values come from the same "data" object, so the session id and the transaction
            // contents arrive together in one TransactionData.
            callback.invoke(TransactionData(data.getKey("transactionData"), data.getString("sessionId")), StatusResponse())
        } else {
            // Failure sends an empty TransactionData, with description passed as both of the last
            // two StatusResponse arguments.
            callback.invoke(TransactionData(), StatusResponse(isValidate, description, description))
        }
    }


}
