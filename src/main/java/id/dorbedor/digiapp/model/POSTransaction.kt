/*
 * Turns a transaction JSON object into a parcelable model and hands the nested outlet, each item,
 * the rating and the billing detail to their own types. The one-argument constructor fills every
 * field. The two-argument constructor first runs it and then rebuilds billingDetail with a
 * Context, so on that path the billing JSON is parsed twice.
 */
package id.dorbedor.digiapp.model

import android.content.Context
import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import kotlinx.parcelize.Parcelize

/**
 * A placed order (or a top-up) with its lines, payment and billing. A pending order names its
 * payment method in method, a top-up in paymentType.
 */
@Parcelize
data class POSTransaction(
    var receiptCode: String = "",
    var status: String = "",
    var outletName: String = "",
    var merchantName: String = "",
    var outlet: POSOutlet = POSOutlet(),
    var items: ArrayList<POSItemTransaction> = arrayListOf(),
    var rating: Rating = Rating(),
    var subtotal: Double = 0.0,
    var totalPayment: Double = 0.0,
    var paymentType: String = "",
    var salesType: String = "",
    var deviceTimestamp: String = "",
    var billingDetail: Billing = Billing(),
    var method: String = ""
) : Parcelable {
    /**
     * rating is not a parsed object of its own: it combines the top-level receiptCode with the
     * rating and review fields of the nested rating object.
     */
    constructor(json: JSON) : this(
        receiptCode = json.getString("receiptCode"),
        status = json.getString("status"),
        outletName = json.getString("outletName"),
        merchantName = json.getString("merchantName"),
        outlet = POSOutlet(json.getKey("outlet")),
        items = ArrayList(json.getList("items").map { POSItemTransaction(it) }),
        rating = Rating(json.getString("receiptCode"), json.getKey("rating").getInt("rating"), json.getKey("rating").getString("review")),
        subtotal = json.getDouble("subtotal"),
        totalPayment = json.getDouble("totalPayment"),
        paymentType = json.getString("paymentType"),
        salesType = json.getString("salesType"),
        deviceTimestamp = json.getString("deviceTimestamp"),
        billingDetail = Billing(json.getKey("billingDetail")),
        method = json.getString("method")
    )

    /**
     * Use this form where Billing needs the Context. The billingDetail built by the delegated call
     * is replaced.
     */
    constructor(json: JSON, context: Context) : this(json) {
        billingDetail = Billing(json.getKey("billingDetail"), context)
    }
}
