/*
 * Reads one top-up subcategory from JSON, with the same isEnable and paramTopUp handling as
 * POSTopUpMethod. destinationParent is not read from the JSON and starts empty; POSTopUpMethod
 * sets it after building each subcategory.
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
data class POSTopUpSubcategory(
    var title: String = "",
    var destination: String = "",
    var destinationParent: String = "",
    var url: String = "",
    var paramTopUp: String = "",
    var isEnable: Boolean = true,
    var icon: String = ""
) : Parcelable {
    /**
     * The arguments follow the declared property order, so isEnable comes after paramTopUp here.
     */
    constructor(json: JSON) : this(
        json.getString("title"), json.getString("destination"), "", json.getString("url"),
        json.getKey("paramTopUp").toString(), json.getString("isEnable").isEmpty() || json.getBoolean("isEnable"),
        json.getString("icon")
    )
}
