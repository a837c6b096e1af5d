/*
 * Holds one customer-service contact read from JSON as a type string and its value string. Both
 * are kept exactly as read, and the no-argument form uses empty strings.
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

data class CustomerService(
    var type: String = "",
    var value: String = ""
) {
    constructor(json: JSON) : this(json.getString("type"), json.getString("value"))
}
