/*
 * When validation succeeds, converts each element of the stored response's data array into an
 * OutletV2 for onResult. When it fails, onResult gets an empty list and a StatusResponse carrying
 * the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

class OutletByMerchantValidateCallback(
    private val response: eu.amirs.JSON,
    private val onResult: ((listOutlet: ArrayList<OutletV2>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val outletList = arrayListOf<OutletV2>()
            // The outlets keep the order of the data array. An empty array yields an empty list,
            // still paired with a default StatusResponse.
            val list = response.getList("data")
            list.map {
                outletList.add(OutletV2(it))
            }
            onResult.invoke(outletList, StatusResponse())
        } else {
            onResult.invoke(arrayListOf(), StatusResponse(isValidate, description, description))
        }
    }

}
