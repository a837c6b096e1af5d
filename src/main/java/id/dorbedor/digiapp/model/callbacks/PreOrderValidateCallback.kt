/*
 * Once validation passes, converts each element of the stored response's data array into a
 * POSProduct. Otherwise onResult gets an empty list and a StatusResponse built from the
 * description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse

class PreOrderValidateCallback(
    private val response: eu.amirs.JSON,
    private val onResult: ((listPreOrder: ArrayList<POSProduct>, statusResponse: StatusResponse) -> Unit)
): DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val list = arrayListOf<POSProduct>()
            response.getList("data").map {
                // The second POSProduct argument is the fixed string onlineDriver for every entry,
                // whatever the element contains.
                list.add(POSProduct(it, "onlineDriver"))
            }
            onResult.invoke(list, StatusResponse())
        } else {
            onResult.invoke(arrayListOf(), StatusResponse(isValidate, description, description))
        }
    }

}
