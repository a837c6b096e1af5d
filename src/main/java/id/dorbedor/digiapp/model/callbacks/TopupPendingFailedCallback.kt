/*
 * Reports a failed load of pending top-ups as an empty transaction list with its status, only when
 * isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class TopupPendingFailedCallback(private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(ArrayList(), statusResponse)
        }
    }
}
