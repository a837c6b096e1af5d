/*
 * Turns an API failure into the cart-session lambda, passing an empty TransactionData() with the
 * failure's StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData

class UpdateCartSessionFailedCallback(private val callback: (TransactionData, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When isNeedToShow is false the lambda is not invoked.
        if (isNeedToShow)
            callback.invoke(TransactionData(), statusResponse)
    }
}
