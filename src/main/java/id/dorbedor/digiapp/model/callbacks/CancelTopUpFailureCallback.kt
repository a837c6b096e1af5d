/*
 * Forwards the failure's StatusResponse to the cancel top-up callback only when isNeedToShow is
 * true; otherwise nothing is reported.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class CancelTopUpFailureCallback(
    private val onResult: ((statusResponse: StatusResponse) -> Unit)
): DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            onResult.invoke(statusResponse)
        }
    }
}
