/*
 * On a flagged failure of the outlet menu request, hands the callback an empty POSDataModel, a
 * product count of zero and the given status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.StatusResponse

class MenuOutletFailed  (private val callback: (POSDataModel, Int, StatusResponse) -> Unit) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) callback(POSDataModel(), 0, statusResponse)
    }
}
