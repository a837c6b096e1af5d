/*
 * Turns an API failure into a balance result: when isNeedToShow is true, onResult gets an empty
 * balance and the failure's StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class BalanceFailureCallback(
    private val onResult: ((balance: String, statusResponse: StatusResponse) -> Unit)
): DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When isNeedToShow is false, onResult is never called.
        if (isNeedToShow) {
            onResult.invoke("", statusResponse)
        }
    }
}
