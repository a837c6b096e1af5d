/*
 * Turns an API failure into the payment-method result lambda, passing an empty PaymentType list
 * with the failure's StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.PaymentType
import id.dorbedor.digiapp.model.StatusResponse

class PaymentMethodFailedCallback(private val callback: (ArrayList<PaymentType>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // If isNeedToShow is false the failure is dropped and the lambda never runs.
        if (isNeedToShow)
            callback.invoke(ArrayList(), statusResponse)
    }
}
