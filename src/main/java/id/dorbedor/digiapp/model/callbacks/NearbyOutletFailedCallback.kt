/*
 * Passes an API failure to the nearby-outlet callback with an empty list and the given status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

class NearbyOutletFailedCallback(private val callback:(ArrayList<OutletV2>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {

        // With isNeedToShow false, the failure is dropped without any callback.
        if(isNeedToShow){

            callback(arrayListOf(), statusResponse)

        }

    }

}
