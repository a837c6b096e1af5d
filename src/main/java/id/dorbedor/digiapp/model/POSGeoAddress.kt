/*
 * Holds one formattedAddress string read from JSON. Any other keys of that object are ignored, and
 * the no-argument form gives an empty string.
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

data class POSGeoAddress(
    var formattedAddress: String = ""
) {
    constructor(json: JSON) : this(json.getString("formattedAddress"))
}
