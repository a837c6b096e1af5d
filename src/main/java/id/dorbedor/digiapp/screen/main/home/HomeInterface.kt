/*
 * Callbacks a home screen implements: attach and detach, progress, a failure status, and one
 * success callback for each kind of data it loads.
 */
package id.dorbedor.digiapp.screen.main.home

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSGeoAddress
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.model.StatusResponse

interface HomeInterface {
    fun onAttach()
    fun onDetach()
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessMenuCategory(menuCategory: ArrayList<MenuCategory>)
    fun onSuccessStaticBanner(data: ArrayList<StaticBanner>)
    fun onSuccessGetHotPromo(data: ArrayList<POSBannerPromo>)
    fun onSuccessGetOutlet(listOutlet: ArrayList<OutletV2>)
    fun onSuccessGetOutletByCategory(data: ArrayList<OutletV2>)
    fun onSuccessGetPromoOutlet(listOutlet: ArrayList<POSOutlet>)
    /**
     * Passes two lists at once: the items of recent orders and the recent transactions.
     */
    fun onRecentOrder(data: ArrayList<POSItemTransaction>, listRecent: ArrayList<POSTransaction>)
    /**
     * Passes the pre-order periods together with a list of sales types as strings.
     */
    fun onSuccessPreOrderPeriod(listPeriod: ArrayList<PreOrderPeriod>, salesType: ArrayList<String>)
    /**
     * Gives one primary address apart from the list of secondary addresses.
     */
    fun onSuccessGetAllAddress(addressPrimary: Address, addressSecondary: ArrayList<Address>)
    fun onSuccessGetGeoAddress(geoAddress: POSGeoAddress)
    fun onSuccessTransactionMobile(data: POSTransaction)
    fun onSuccessOngoingTransaction(data: ArrayList<POSTransaction>)
}
