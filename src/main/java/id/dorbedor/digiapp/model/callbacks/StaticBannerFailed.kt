/*
 * Passes an API failure to the callback as an empty StaticBanner list plus its StatusResponse, but
 * only when isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.model.StatusResponse

class StaticBannerFailed(private val onResult: (ArrayList<StaticBanner>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) onResult(arrayListOf(), statusResponse)
    }

}
