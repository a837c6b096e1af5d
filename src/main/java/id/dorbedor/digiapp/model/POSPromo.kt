/*
 * Builds a promotion from one JSON object. The secondary constructor reads id, title, img,
 * voucherCode and description under keys of the same names. The defaults give an empty promo when
 * one is created without JSON.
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
data class POSPromo(
    var id: String = "",
    var title: String = "",
    var img: String = "",
    var voucherCode: String = "",
    var description: String = ""
) : Parcelable {
    constructor(json: JSON) : this(
        json.getString("id"), json.getString("title"), json.getString("img"),
        json.getString("voucherCode"), json.getString("description")
    )
}
