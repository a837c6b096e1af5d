/*
 * On a flagged failure of the single transaction request, hands the callback an empty
 * POSTransaction and the given status. Failures that are not flagged call nothing.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TransactionMobileHistoryFailed  (
    private val callback: (POSTransaction, StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(POSTransaction(), statusResponse)
        }
    }
}
