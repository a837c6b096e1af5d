/*
 * Turns a validated add-address response into Address objects for the caller's callback. An
 * invalid response yields an empty list and a failure status built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class AddAddressSuccessCallback(private val json:JSON ,private val callback:(ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIValidate{

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if(isValidate) {

            val addressArr = arrayListOf<Address>()
            // Reads data.list_address and wraps each element in an Address, keeping the response
            // order.
            json.getKey("data").getList("list_address").map {

                addressArr.add(Address(it))

            }

            callback(addressArr, StatusResponse())

        } else {

            callback(arrayListOf(), StatusResponse(isResponse = isValidate, message = description, responseCode = description))

        }
    }

}
