/*
 * Callbacks a landing screen implements: attach and detach, loading, errors, the default and saved
 * addresses, and the outlets with their order methods and a status.
 */
package id.dorbedor.digiapp.screen.landing

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.StatusResponse

interface LandingInterface {
    fun onAttach()
    fun onDetach()
    fun showLoading()
    fun hideLoading()
    fun showError(statusResponse: StatusResponse)
    fun showAddresses(defaultAddress: Address, listAddress: ArrayList<Address>)
    fun onSuccessGetOutlet(listOutlet: ArrayList<POSOutlet>, listOrderMethod: ArrayList<String>, statusResponse: StatusResponse)
}
