/*
 * Holds a menu category read from JSON as a numeric id and a title; name returns the title under a
 * second name.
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
data class POSCategory(
    var id: Int = 0,
    var title: String = ""
) : Parcelable {
    constructor(json: JSON) : this(json.getInt("id"), json.getString("title"))

    /**
     * Read-only alias, so setting title changes what name returns.
     */
    val name: String
        get() = title
}
