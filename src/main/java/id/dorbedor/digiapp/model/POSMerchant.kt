/*
 * Reads a merchant from JSON with its minimum-transaction amounts and its promo list.
 * MinimumTransaction keeps one Double minimum each for dine-in, take-away and delivery.
 */
package id.dorbedor.digiapp.model

import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import kotlinx.parcelize.Parcelize

@Parcelize
data class POSMerchant(
    var name: String = "",
    var merchantLogo: String = "",
    var merchantCategory: String = "",
    var minimumTransaction: MinimumTransaction = MinimumTransaction(),
    var listPromo: ArrayList<POSPromo> = arrayListOf()
) : Parcelable {
    /**
     * The nested minimumTransaction object and each listPromo entry are parsed here too, so one
     * call builds the whole merchant tree.
     */
    constructor(json: JSON) : this(
        json.getString("name"), json.getString("merchantLogo"), json.getString("merchantCategory"),
        MinimumTransaction(json.getKey("minimumTransaction")),
        ArrayList(json.getList("listPromo").map { POSPromo(it) })
    )
}

/** The smallest subtotal accepted per order method. */
@Parcelize
data class MinimumTransaction(
    var dineIn: Double = 0.0,
    var takeAway: Double = 0.0,
    var delivery: Double = 0.0
) : Parcelable {
    /**
     * In the no-argument form all three minimums are 0.0.
     */
    constructor(json: JSON) : this(json.getDouble("dineIn"), json.getDouble("takeAway"), json.getDouble("delivery"))
}
