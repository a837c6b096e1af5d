/*
 * Callbacks through which the outlet menu screen learns of loading state and errors. They also
 * deliver the outlet's menu with a product count, recent orders with their valid products, and
 * favourites.
 */
package id.dorbedor.digiapp.screen.main.outlet

import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

/** The outlet's menu screen, as OutletPresenter reports to it. */
interface OutletInterface {
    fun onAttach()
    fun showLoading()
    fun hideLoading()
    fun showError(statusResponse: StatusResponse)
    fun showMenuOutlet(data: POSDataModel, productCount: Int)
    /**
     * The valid products arrive in the same call as the transactions.
     */
    fun showRecentOrder(data: ArrayList<POSTransaction>, productValid: ArrayList<POSProduct>)
    fun showFavorite(data: ArrayList<POSFavorite>)
}
