/*
 * On a flagged failure of the pending transaction request, hands the callback an empty list and
 * the given status. Otherwise the callback is not invoked.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TransactionPendingFailed  (
    private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(ArrayList(), statusResponse)
        }
    }
}
