/*
 * Builds an outlet's menu from a response. The "data" object feeds a POSDataModel together with
 * the outlet's selected order method, and its "product" list is counted for the callback. A
 * rejected response yields an empty model and a count of zero.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.StatusResponse

class MenuOutletValidate (
    private val response: eu.amirs.JSON, private val outlet: POSOutlet,
    private val callback: (POSDataModel, Int, StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val data = response.getKey("data")
            // The count comes from the raw "product" list, not from the built model.
            val productCount = data.getList("product").size
            val dataModel = POSDataModel(data, outlet.selectedOrderMethod)

            callback(dataModel, productCount, StatusResponse(isValidate, description, ""))
        } else {
            callback(
                POSDataModel(), 0, StatusResponse(isValidate, description, description)
            )
        }
    }

}
