/*
 * Hands a failed transaction history load to the callback as an empty POSTransaction list plus its
 * status, only when isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TransactionHistoryFailedCallback(private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(ArrayList(), statusResponse)
        }
    }
}
