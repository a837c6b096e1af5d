/*
 * Callbacks the presenter drives: onProgress first, then success or failure, plus onFinishProgress
 * from its counter.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite.detailfavorite

import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.StatusResponse

interface DetailFavoriteInterface {
    fun onProgress()
    fun onFinishProgress()
    fun onSuccessGetMenu(data: POSDataModel)
    fun onFailed(statusResponse: StatusResponse)
}
