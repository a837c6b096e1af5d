/*
 * Turns a validated nearby-outlet response into OutletV2 objects for a callback. If validation
 * fails, the callback gets an empty list and a status carrying the description.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

class NearbyOutletSuccessCallback(private val json:JSON ,private val callback:(ArrayList<OutletV2>, StatusResponse) -> Unit) : DelegateAPIValidate{

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if(isValidate) {

            val outletArr = arrayListOf<OutletV2>()
            // Each element of the top-level data list becomes one OutletV2, in response order.
            json.getList("data").map {

                outletArr.add(OutletV2(it))

            }

            callback(outletArr, StatusResponse())

        } else {

            callback(arrayListOf(), StatusResponse(isResponse = isValidate, message = description, responseCode = description))

        }
    }

}
