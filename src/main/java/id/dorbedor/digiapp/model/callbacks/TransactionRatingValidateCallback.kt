/*
 * Reports the rating request's validation result, which carries no payload, only a StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class TransactionRatingValidateCallback(private val callback: (StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            callback.invoke(StatusResponse())
        } else {
            // On failure, description fills both of the last two StatusResponse arguments and
            // responseCode is unused.
            callback.invoke(StatusResponse(isValidate, description, description))
        }
    }
}
