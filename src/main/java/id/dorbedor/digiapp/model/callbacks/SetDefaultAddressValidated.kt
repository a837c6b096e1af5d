/*
 * Parses the addresses under "list_address" in a validated response's "data" object, as
 * DeleteAddressValidated does, and passes them with a default StatusResponse; a rejection gives an
 * empty list.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class SetDefaultAddressValidated(private val json: eu.amirs.JSON, private val onResult: (ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val arrayListAddress = arrayListOf<Address>()

            // Each list element becomes one Address, in order; map is used only for its side
            // effect of filling arrayListAddress.
            json.getKey("data").getList("list_address").map {
                arrayListAddress.add(Address(it))
            }

            onResult(arrayListAddress, StatusResponse())
        } else onResult(arrayListOf(), StatusResponse(isValidate, description, description))
    }

}
