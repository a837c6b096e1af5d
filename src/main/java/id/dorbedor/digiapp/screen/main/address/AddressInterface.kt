/*
 * Callbacks an address screen implements: presenter setup and release, loading, errors, and the
 * full address list after loading, adding, deleting or setting a default.
 */
package id.dorbedor.digiapp.screen.main.address

import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

interface AddressInterface {
    fun initPresenter()
    fun releasePresenter()
    fun showLoading()
    fun hideLoading()
    fun showError(statusResponse: StatusResponse)
    fun showAllAddresses(listAddress: ArrayList<Address>)
    fun showAddAddressSuccess(listAddress: ArrayList<Address>)
    fun showDeleteAddressSuccess(listAddress: ArrayList<Address>)
    fun showSetDefaultSuccess(listAddress: ArrayList<Address>)
}
