/*
 * Turns an API failure into the favorites callback's result shape, pairing an empty favorites list
 * with the failure status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.StatusResponse

class ListFavoriteFailed (
    private val callback : (favorites: ArrayList<POSFavorite>, statusResponse : StatusResponse) -> Unit
) : DelegateAPIFailed {
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When the failure is not to be shown, the callback is skipped and the caller gets no
        // result.
        if (isNeedToShow){
            callback(
                ArrayList(),
                statusResponse
            )
        }
    }
}
