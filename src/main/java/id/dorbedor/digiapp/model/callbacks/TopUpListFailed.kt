/*
 * On a flagged failure of the top-up method request, hands the callback an empty list with the
 * given status. Failures that are not flagged call nothing.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.StatusResponse

class TopUpListFailed(
    private val callback: (ArrayList<POSTopUpMethod>, StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) {
            callback(ArrayList(), statusResponse)
        }
    }
}
