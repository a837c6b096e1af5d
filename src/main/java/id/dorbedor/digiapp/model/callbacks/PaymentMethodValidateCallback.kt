/*
 * Handles the validation step of the payment-method request: on success each element of the JSON
 * "data" list becomes a PaymentType and is collected for the lambda alongside a default
 * StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.PaymentType
import id.dorbedor.digiapp.model.StatusResponse

class PaymentMethodValidateCallback(private val json: JSON, private val callback: (ArrayList<PaymentType>, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val dataPaymentType = ArrayList<PaymentType>()
            json.getList("data").forEach {
                dataPaymentType.add(PaymentType(it))
            }
            callback.invoke(dataPaymentType, StatusResponse())
        } else {
            // Failure yields an empty list, with description passed as both of the last two
            // StatusResponse arguments; responseCode is not used.
            callback.invoke(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }


}
