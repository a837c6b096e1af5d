/*
 * Callbacks that a detail-product screen implements so its presenter can report attach state,
 * progress, the fetched product or a failure.
 */
package id.dorbedor.digiapp.screen.main.outlet.detailproduct

import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse

interface DetailProductInterface {

  fun onAttach()

  fun onDetach()

  fun onSuccessGetProduct(data: POSProduct)

  fun onFailed(statusResponse: StatusResponse)

  fun onFinishProgress()

  fun onProgress()
}
