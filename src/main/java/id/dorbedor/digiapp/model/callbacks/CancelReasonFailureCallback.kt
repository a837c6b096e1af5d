/*
 * Passes an API failure to the cancel-reason callback as an empty list plus the failure status,
 * but only when isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class CancelReasonFailureCallback(
    private val onResult: ((listCancelReason: ArrayList<String>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            onResult.invoke(arrayListOf(), statusResponse)
        }
    }
}
