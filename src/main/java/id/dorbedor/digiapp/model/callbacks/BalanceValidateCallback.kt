/*
 * Turns a validated API response into a balance string for onResult. On success it reads
 * data.balance from the JSON captured at construction and pairs it with a default StatusResponse.
 * Otherwise it reports an empty balance.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.StatusResponse

class BalanceValidateCallback(
    private val response: eu.amirs.JSON,
    private val onResult: ((balance: String, statusResponse: StatusResponse) -> Unit)
): DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            // The payload comes from the response given at construction, so onValidate only
            // decides which branch runs.
            val data = response.getKey("data")
            val balance = data.getString("balance")
            onResult.invoke(balance, StatusResponse())
        } else {
            // The description fills both text arguments of StatusResponse.
            onResult.invoke("", StatusResponse(isValidate, description, description))
        }
    }

}
