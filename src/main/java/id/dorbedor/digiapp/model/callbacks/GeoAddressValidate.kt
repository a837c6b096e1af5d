/*
 * Converts a geo-address response into the callback's result. On a valid response the "data"
 * object becomes a POSGeoAddress; otherwise an empty one is passed along with the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.POSGeoAddress
import id.dorbedor.digiapp.model.StatusResponse

class GeoAddressValidate(
    private val response: eu.amirs.JSON, private val callback: (POSGeoAddress, StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val data = POSGeoAddress(response.getKey("data"))
            callback(data, StatusResponse(isValidate, description, ""))
        } else {
            // On rejection the description is also passed as the third StatusResponse argument,
            // where the success path passes an empty string.
            callback(
                POSGeoAddress(), StatusResponse(isValidate, description, description)
            )
        }
    }
}
