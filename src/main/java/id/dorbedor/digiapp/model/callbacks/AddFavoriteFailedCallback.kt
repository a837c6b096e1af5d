/*
 * Forwards an API failure status to a favorite-related callback, but only when isNeedToShow is
 * true; otherwise nothing is reported.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class AddFavoriteFailedCallback(private val callback:(StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {

        if(isNeedToShow) {

            callback(statusResponse)

        }
    }


}
