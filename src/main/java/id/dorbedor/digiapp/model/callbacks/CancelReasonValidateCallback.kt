/*
 * Builds the cancel-reason list from the stored response once validation passes. Otherwise it
 * hands onResult an empty list and a StatusResponse that carries the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.StatusResponse

class CancelReasonValidateCallback(
    private val response: eu.amirs.JSON,
    private val onResult: ((listCancelReason: ArrayList<String>, statusResponse: StatusResponse) -> Unit)
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val list = arrayListOf<String>()
            // Each element under data.cancelReason is converted with toString, so entries that are
            // not strings arrive in their string form.
            response.getKey("data").getList("cancelReason").map {
                list.add(it.toString())
            }
            onResult.invoke(list, StatusResponse())
        } else {
            onResult.invoke(arrayListOf(), StatusResponse(isValidate, description, description))
        }
    }

}
