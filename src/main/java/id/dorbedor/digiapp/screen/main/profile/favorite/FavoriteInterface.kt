/*
 * Callbacks for the favourites screen. They report progress start and end, the loaded favourites,
 * the result of deleting one, and failures with a StatusResponse.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite

import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.StatusResponse

/** The favourites screen, as FavoritePresenter reports to it. */
interface FavoriteInterface {
    fun onProgress()
    fun onFinishProgress()
    fun onSuccessDeleteFavorite(statusResponse: StatusResponse)
    fun onSuccessGetFavorite(data: ArrayList<POSFavorite>)
    fun onFailed(statusResponse: StatusResponse)
}
