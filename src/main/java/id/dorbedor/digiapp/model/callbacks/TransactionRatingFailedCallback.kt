/*
 * Forwards every API failure status to the rating lambda, with no isNeedToShow check.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class TransactionRatingFailedCallback(private val callback: (StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        callback.invoke(statusResponse)
    }
}
