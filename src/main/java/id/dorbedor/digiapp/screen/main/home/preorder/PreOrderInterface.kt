/*
 * Callbacks for the pre-order screen. They report progress start and end, failure with a
 * StatusResponse, the loaded products, and the available periods together with the sales types.
 */
package id.dorbedor.digiapp.screen.main.home.preorder

import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.StatusResponse

/** The pre-order screen, as PreOrderPresenter reports to it. */
interface PreOrderInterface {
    fun initPresenter()
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onProductsLoaded(listProduct: ArrayList<POSProduct>)
    /**
     * Periods and sales types arrive in a single call.
     */
    fun onSuccessPreOrderPeriod(listPeriod: ArrayList<PreOrderPeriod>, listSalesType: ArrayList<String>)
}
