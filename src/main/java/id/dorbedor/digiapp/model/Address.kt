/*
 * Holds a saved address read from JSON and passed between screens as a Parcelable. latlong turns
 * its string coordinates into a map position, and each coordinate falls back to 0.0 on its own, so
 * "-6.2" with "x" gives (-6.2, 0.0).
 */
package id.dorbedor.digiapp.model

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import kotlinx.parcelize.Parcelize

@Parcelize
data class Address(
    var id: Int = 0,
    var name: String = "",
    var address: String = "",
    var latitude: String = "",
    var longitude: String = "",
    var isDefault: Boolean = false
) : Parcelable {
    /**
     * Unlike the camelCase keys used elsewhere, the default flag is read from "is_default".
     */
    constructor(json: JSON) : this(
        json.getInt("id"), json.getString("name"), json.getString("address"),
        json.getString("latitude"), json.getString("longitude"), json.getBoolean("is_default")
    )

    /** An address with no coordinates gives 0.0, 0.0. */
    val latlong: LatLng
        get() = LatLng(latitude.toDoubleOrNull() ?: 0.0, longitude.toDoubleOrNull() ?: 0.0)
}
