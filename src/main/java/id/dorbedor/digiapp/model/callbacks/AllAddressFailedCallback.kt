/*
 * Passes an API failure to the all-addresses callback with an empty list and the given status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class AllAddressFailedCallback(private val callback:(ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {

        // Suppressed failures never reach the callback.
        if(isNeedToShow){

            callback(arrayListOf(), statusResponse)

        }

    }

}
