/*
 * Builds the address list from a validated response and hands it to the callback with a default
 * StatusResponse; a rejected response yields an empty list and the description passed twice.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class DeleteAddressValidated(private val json: eu.amirs.JSON, private val onResult: (ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val arrayListAddress = arrayListOf<Address>()

            // map serves only as a loop here: each element of "list_address" under "data" becomes
            // one Address, in the same order.
            json.getKey("data").getList("list_address").map {
                arrayListAddress.add(Address(it))
            }

            onResult(arrayListAddress, StatusResponse())
        } else onResult(arrayListOf(), StatusResponse(isValidate, description, description))
    }

}
