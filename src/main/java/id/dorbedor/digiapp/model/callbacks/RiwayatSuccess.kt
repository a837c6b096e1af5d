/*
 * Builds the account history from a validated reply for the callback. A rejected reply gives an
 * empty AccountHistory and a status made from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.AccountHistory
import id.dorbedor.digiapp.model.StatusResponse

class RiwayatSuccess (
    private val response : eu.amirs.JSON,
    private val callback: (accountHistory : AccountHistory, statusResponse : StatusResponse) -> Unit
) : DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate){
            // The history sits two levels deep, in the "accountHistory" object nested inside
            // "data".
            callback(
                AccountHistory(response.getKey("data").getKey("accountHistory")),
                StatusResponse()
            )
        }else{
            // isValidate is false in this branch, and the description is passed twice.
            callback(
                AccountHistory(),
                StatusResponse(isValidate, description, description)
            )
        }
    }
}
