/*
 * Reports an API failure with an empty address list, calling the callback only when isNeedToShow
 * is true, so a hidden failure produces no call.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class DeleteAddressFailed(private val onResult: (ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) onResult(arrayListOf(), statusResponse)
    }
}
