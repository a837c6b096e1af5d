/*
 * Reports a pre-order API failure as an empty product list plus the failure status. When
 * isNeedToShow is false, onResult is not invoked at all.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse

class PreOrderFailureCallback(
    private val onResult: ((listPreOrder: ArrayList<POSProduct>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            onResult.invoke(arrayListOf(), statusResponse)
        }
    }
}
