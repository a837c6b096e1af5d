package id.dorbedor.digiapp.screen.main.home.outletlist

import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

/** The outlets of one merchant, as OutletByMerchantPresenter reports them. */
interface OutletByMerchantInterface {
    fun showLoading()
    fun hideLoading()
    /**
     * Each call carries one page, which the screen appends.
     */
    fun showOutlets(outlets: ArrayList<OutletV2>)
    fun showError(statusResponse: StatusResponse)
}
