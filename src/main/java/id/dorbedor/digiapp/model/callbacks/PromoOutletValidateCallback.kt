/*
 * Handles the validation step of the promo-outlet request: on success each element of the JSON
 * "data" list becomes a POSOutlet and the list goes to the lambda with a default StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.StatusResponse

class PromoOutletValidateCallback(private val json: JSON, private val callback: (ArrayList<POSOutlet>, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val dataProductPromo = ArrayList<POSOutlet>()
            json.getList("data").forEach {
                dataProductPromo.add(POSOutlet(it))
            }
            callback.invoke(dataProductPromo, StatusResponse())
        } else {
            // Failure sends an empty list, with description used for both of the last two
            // StatusResponse arguments; responseCode is ignored.
            callback.invoke(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
