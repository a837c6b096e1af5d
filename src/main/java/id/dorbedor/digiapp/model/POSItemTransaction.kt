/*
 * Reads the lines of a past transaction from JSON. Each POSItemTransaction holds one product line
 * with its price, tax, subtotal and quantity as read, plus its outlet. The modifiers ordered on
 * the line are each parsed as a POSItemTransactionModifier.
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

/**
 * One line of a transaction, with the modifiers that were ordered on it.
 */
@Parcelize
data class POSItemTransaction(
    var productId: String = "",
    var code: String = "",
    var sku: String = "",
    var title: String = "",
    var price: Double = 0.0,
    var weight: String = "",
    var basicWeight: Int = 0,
    var image: String = "",
    var taxAmount: Double = 0.0,
    var category: String = "",
    var categoryId: String = "",
    var categoryCode: String = "",
    var subtotal: Double = 0.0,
    var qty: Int = 0,
    var isPreorder: Boolean = false,
    var outlet: POSOutlet = POSOutlet(),
    var modifiers: ArrayList<POSItemTransactionModifier> = arrayListOf()
) : Parcelable {
    /**
     * Amounts are read as numbers here, unlike POSProduct, which keeps price as text. subtotal is
     * taken as read and is not recomputed from price and qty.
     */
    constructor(json: JSON) : this(
        json.getString("productId"), json.getString("code"), json.getString("sku"), json.getString("title"),
        json.getDouble("price"), json.getString("weight"), json.getInt("basicWeight"), json.getString("image"),
        json.getDouble("taxAmount"), json.getString("category"), json.getString("categoryId"),
        json.getString("categoryCode"), json.getDouble("subtotal"), json.getInt("qty"), json.getBoolean("isPreorder"),
        POSOutlet(json.getKey("outlet")),
        ArrayList(json.getList("modifiers").map { POSItemTransactionModifier(it) })
    )
}

/**
 * Holds one modifier ordered on a line, with its own price and quantity.
 */
@Parcelize
data class POSItemTransactionModifier(
    var id: String = "",
    var title: String = "",
    var price: Double = 0.0,
    var basicWeight: Int = 0,
    var qty: Int = 0
) : Parcelable {
    /**
     * qty is read as it is, with no floor of one, unlike the JSON constructor of POSModifier.
     */
    constructor(json: JSON) : this(
        json.getString("id"), json.getString("title"), json.getDouble("price"), json.getInt("basicWeight"), json.getInt("qty")
    )
}
