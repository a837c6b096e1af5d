/*
 * Reads a top-up method and its subcategories from one JSON object. countPendingTopUp has no JSON
 * key here, so it keeps 0 unless it is set later.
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
 * A way to top up credit; BANK and VA methods list their banks as subcategories.
 */
@Parcelize
data class POSTopUpMethod(
    var id: Int = 0,
    var destination: String = "",
    var title: String = "",
    var url: String = "",
    var isEnable: Boolean = true,
    var paramTopUp: String = "",
    var countPendingTopUp: Int = 0,
    var listSubcategory: ArrayList<POSTopUpSubcategory> = arrayListOf()
) : Parcelable {
    /**
     * isEnable reads as enabled when its text comes back empty or its boolean is true, so an empty
     * isEnable counts as enabled. paramTopUp keeps the nested value as its JSON text.
     */
    constructor(json: JSON) : this(
        json.getInt("id"), json.getString("destination"), json.getString("title"), json.getString("url"),
        json.getString("isEnable").isEmpty() || json.getBoolean("isEnable"), json.getKey("paramTopUp").toString()
    ) {
        // Runs after the primary constructor and replaces the empty default list with one
        // subcategory for each entry of the subcategory array.
        listSubcategory = ArrayList(json.getList("subcategory").map {
            POSTopUpSubcategory(it).apply { destinationParent = destination }
        })
    }
}
