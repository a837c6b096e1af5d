/*
 * Turns an API failure into the ongoing-transaction result lambda, passing an empty POSTransaction
 * list together with the failure's StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

class OngoingTransactionFailedCallback(private val callback: (ArrayList<POSTransaction>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When isNeedToShow is false the lambda is never called, so the caller gets no result at
        // all for that failure.
        if (isNeedToShow)
            callback.invoke(ArrayList(), statusResponse)
    }
}
