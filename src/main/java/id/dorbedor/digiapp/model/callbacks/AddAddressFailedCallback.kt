/*
 * Passes an API failure to an address-list callback with an empty list and the given status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class AddAddressFailedCallback(private val callback:(ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {

        // When isNeedToShow is false, the callback is never invoked.
        if(isNeedToShow){

            callback(arrayListOf(), statusResponse)

        }

    }

}
