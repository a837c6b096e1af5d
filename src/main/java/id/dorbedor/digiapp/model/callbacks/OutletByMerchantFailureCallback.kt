/*
 * Turns an outlet-by-merchant API failure into an empty outlet list plus the failure status, and
 * calls onResult only when isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

class OutletByMerchantFailureCallback(
    private val onResult: ((listOutlet: ArrayList<OutletV2>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            onResult.invoke(arrayListOf(), statusResponse)
        }
    }

}
