/*
 * Passes an API failure to the callback with an empty TransactionData, but only when isNeedToShow
 * is true; otherwise the callback never fires.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData

class CreateCartSessionFailed(private val onResult: (TransactionData, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) onResult(TransactionData(), statusResponse)
    }
}
