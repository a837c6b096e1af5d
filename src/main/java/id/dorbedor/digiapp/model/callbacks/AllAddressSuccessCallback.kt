/*
 * Converts a validated all-addresses response into Address objects and hands them to a callback.
 * If validation fails, the callback gets an empty list and a status holding the description.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse

class AllAddressSuccessCallback(private val json:JSON ,private val callback:(ArrayList<Address>, StatusResponse) -> Unit) : DelegateAPIValidate{

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if(isValidate) {

            val addressArr = arrayListOf<Address>()
            // Here the list is read straight from data, not from a nested key.
            json.getList("data").map {

                addressArr.add(Address(it))

            }

            callback(addressArr, StatusResponse())

        } else {

            callback(arrayListOf(), StatusResponse(isResponse = isValidate, message = description, responseCode = description))

        }
    }

}
