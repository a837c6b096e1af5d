/*
 * Reads an update notice from JSON into three strings: the "android" version, a message and a
 * store link. Each is kept as read, and nothing is parsed or compared here.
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

/** The newest app version the store offers and where to get it. */
data class ForceUpdate(
    var android: String = "",
    var message: String = "",
    var playStoreLink: String = ""
) {
    constructor(json: JSON) : this(json.getString("android"), json.getString("message"), json.getString("playStoreLink"))
}
