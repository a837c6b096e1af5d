/*
 * Collects the cart's choices and turns them into the org.json body of a cart-session request. The
 * update request sends exactly the same body as the create request.
 */
package id.dorbedor.digiapp.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * What the cart sends to be priced: outlet, order method, lines, vouchers, payment, delivery and
 * the customer's order details.
 */
data class ParamCartNew(
    var outletName: String = "",
    var salesType: String = "",
    var paymentType: String = "",
    var items: ArrayList<ProductCart> = arrayListOf(),
    var promos: ArrayList<String> = arrayListOf(),
    var delivery: String? = null,
    var deliveryName: String = "",
    var eta: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var customerName: String = "",
    var customerPhone: String = "",
    var customerNote: String = "",
    var customerSmoking: Boolean = false,
    var customerCarType: String = "",
    var customerCarColor: String = "",
    var customerCarNumber: String = "",
    var customerPax: String = ""
) {
    /** False while the delivery address is still at 0, 0. */
    fun validateLocation(): Boolean = latitude != 0.0 || longitude != 0.0

    /**
     * Builds a new JSONObject on each call: the items with their nested modifiers, the top-level
     * order fields, and a customer object that carries the car details and the location.
     */
    fun toCreateCartSession(): JSONObject {
        val items = JSONArray()
        // Each line becomes {productId, qty, note, modifiers}; a line with no modifiers sends an
        // empty modifiers array.
        this.items.forEach { item ->
            val modifiers = JSONArray()
            item.modifiers.forEach {
                modifiers.put(JSONObject().put("id", it.id).put("modifierGroupId", it.modifierGroupId).put("qty", it.qty))
            }
            items.put(JSONObject().put("productId", item.productId).put("qty", item.qty).put("note", item.note).put("modifiers", modifiers))
        }
        // delivery holds the text of a JSON object and is parsed here, so malformed text throws
        // JSONException. A null delivery is sent as JSONObject.NULL, because put with a plain null
        // would drop the key. location goes out as [latitude, longitude], for example [1.5, 2.5],
        // and is sent even at 0, 0.
        return JSONObject()
            .put("outletName", outletName)
            .put("salesType", salesType)
            .put("paymentType", paymentType)
            .put("items", items)
            .put("promos", JSONArray(promos))
            .put("delivery", delivery?.let { JSONObject(it) } ?: JSONObject.NULL)
            .put("deliveryName", deliveryName)
            .put("eta", eta)
            .put("customer", JSONObject()
                .put("name", customerName)
                .put("phone", customerPhone)
                .put("note", customerNote)
                .put("smoking", customerSmoking)
                .put("pax", customerPax)
                .put("carType", customerCarType)
                .put("carColor", customerCarColor)
                .put("carNumber", customerCarNumber)
                .put("location", JSONArray().put(latitude).put(longitude)))
    }

    fun toUpdateCartSession(): JSONObject = toCreateCartSession()
}
