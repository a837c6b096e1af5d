/*
 * Turns an outlet-by-category API failure into an empty outlet list plus the failure status for
 * onResult. A failure with isNeedToShow false is dropped without a call.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

class OutletByCategoryFailureCallback(
    private val onResult: ((listOutlet: ArrayList<OutletV2>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            onResult.invoke(arrayListOf(), statusResponse)
        }
    }
}
