/*
 * Converts a top-up method response into a list for the callback. Each entry of "topupMethod"
 * under "data" becomes a POSTopUpMethod, and a rejected response yields an empty list with the
 * description as status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.StatusResponse

class TopUpListValidate (
    private val response: eu.amirs.JSON, private val callback: (ArrayList<POSTopUpMethod>, StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val methods = ArrayList<POSTopUpMethod>()
            val res = response.getKey("data").getList("topupMethod")
            // only enabled top-up methods are passed on
            res.forEach {
                val method = POSTopUpMethod(it)
                if (method.isEnable) {
                    methods.add(method)
                }
            }
            // Success reports a default StatusResponse rather than one built from isValidate and
            // the description. For example, three entries with one disabled give a list of two.
            callback(methods, StatusResponse())
        } else {
            callback(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
