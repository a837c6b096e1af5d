/*
 * When validation succeeds, wraps every element of the stored response's top-level data array in
 * an OutletV2 and passes that list to onResult. When validation fails, it passes an empty list and
 * a StatusResponse built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse

class OutletByCategoryValidateCallback(
    private val response: eu.amirs.JSON,
    private val onResult: ((listOutlet: ArrayList<OutletV2>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if (isValidate) {
            val outletList = arrayListOf<OutletV2>()
            // Here data is read directly as an array, unlike the balance and cancel-reason
            // callbacks, which first fetch the data object.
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
