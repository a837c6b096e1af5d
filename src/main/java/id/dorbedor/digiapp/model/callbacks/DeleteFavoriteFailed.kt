/*
 * Forwards an API failure's StatusResponse to the callback only when isNeedToShow is true;
 * otherwise nothing happens.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class DeleteFavoriteFailed(private val onResult: (StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if (isNeedToShow) onResult(statusResponse)
    }

}
