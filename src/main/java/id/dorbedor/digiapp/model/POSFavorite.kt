/*
 * Holds a saved favourite order read from JSON: its id, receipt code, outlet name and title. Its
 * lines are parsed as POSItemTransaction objects in the order the items list gives them.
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
data class POSFavorite(
    var id: String = "",
    var receiptCode: String = "",
    var outletName: String = "",
    var title: String = "",
    var items: ArrayList<POSItemTransaction> = arrayListOf()
) : Parcelable {
    /**
     * Each entry of "items" becomes one line, including its modifiers.
     */
    constructor(json: JSON) : this(
        json.getString("id"), json.getString("receiptCode"), json.getString("outletName"), json.getString("title"),
        ArrayList(json.getList("items").map { POSItemTransaction(it) })
    )
}
