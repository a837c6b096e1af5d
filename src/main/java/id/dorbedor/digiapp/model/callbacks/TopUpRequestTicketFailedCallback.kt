/*
 * On a failed top-up ticket request, gives the callback an empty Billing and the status, but only
 * when isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.StatusResponse

class TopUpRequestTicketFailedCallback(private val callback: (Billing, StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(Billing(), statusResponse)
        }
    }
}
