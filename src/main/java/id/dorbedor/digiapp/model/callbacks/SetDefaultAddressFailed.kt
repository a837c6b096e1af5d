/*
 * Reports an API failure with an empty address list, calling the callback only when isNeedToShow
 * is true; otherwise the callback is never invoked.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class SetDefaultAddressFailed(private val onResult: (ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) onResult(arrayListOf(), statusResponse)
    }
}
