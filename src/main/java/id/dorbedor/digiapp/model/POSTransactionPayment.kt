/*
 * Maps a pending-payment JSON object onto four text fields, each read under its own name.
 * formattedUniqueAmount stays the server's formatted string, so no number is parsed or rounded
 * here.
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

/** A transaction still waiting for its payment. */
@Parcelize
data class POSTransactionPayment(
    var receiptCode: String = "",
    var title: String = "",
    var method: String = "",
    var formattedUniqueAmount: String = ""
) : Parcelable {
    /**
     * Each argument is read as text by its own key, in declared order.
     */
    constructor(json: JSON) : this(
        json.getString("receiptCode"), json.getString("title"), json.getString("method"),
        json.getString("formattedUniqueAmount")
    )
}
