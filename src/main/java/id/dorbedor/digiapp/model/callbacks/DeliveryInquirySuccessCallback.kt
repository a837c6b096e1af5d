/*
 * Builds the shipment options from a validated delivery inquiry response and passes them to the
 * callback. Each entry in the response's data list is a provider. Every item in that provider's
 * shipmentMethods becomes one ShipmentMethod, tagged with the provider's name. Each ShipmentMethod
 * also gets a query string built from the provider's param JSON plus the given location. On a
 * rejected response the callback gets an empty list and a status built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getQueryDeliveryToSend
import org.json.JSONArray

class DeliveryInquirySuccessCallback(private val json: JSON, private val callback: (ArrayList<ShipmentMethod>, StatusResponse) -> Unit,
                                     private val location: JSONArray, private val deliveryQuery:String) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val results = ArrayList<ShipmentMethod>()
            // The results are flattened in response order, so two providers with three and two
            // methods give five entries.
            json.getList("data").forEach { data ->
                val name = data.getString("name")

                data.getList("shipmentMethods").forEach { shipment ->
                    val params = JSON(data.getString("param"))
                    params.addEditWithKey("location", location)

                    val shipmentMethod = ShipmentMethod(shipment)
                    shipmentMethod.provider = name
                    // The provider is set first, so it is already on the ShipmentMethod passed in
                    // here.
                    shipmentMethod.param = getQueryDeliveryToSend(params, shipmentMethod, deliveryQuery)
                    AppLogger.log("deliveryInquiryV2", "shipment.name : " + shipmentMethod.name)
                    AppLogger.log("deliveryInquiryV2", "shipment.price : " + shipmentMethod.price)
                    AppLogger.log("deliveryInquiryV2", "shipment.param : " + shipmentMethod.param)

                    // Digifood entries get a fixed name and a default description
                    if (data.getString("provider").equals("digifood", ignoreCase = true)) {
                        shipmentMethod.name = "digifood"
                        if (shipmentMethod.description.isEmpty()) {
                            shipmentMethod.description = "Digifood Delivery"
                        }
                    }

                    results.add(shipmentMethod)
                }
            }

            this.callback(results, StatusResponse())
        } else {
            // The description fills both text arguments of StatusResponse, and responseCode is
            // never read.
            this.callback(ArrayList(), StatusResponse(isValidate, description, description))
        }
    }
}
