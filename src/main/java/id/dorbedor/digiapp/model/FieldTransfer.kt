/*
 * Parcelable holder for one named field and its value; the default constructor gives empty strings
 * and zero, and the JSON constructor fills all four properties through the getString and getInt
 * extensions.
 */
package id.dorbedor.digiapp.model

import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getString
import kotlinx.parcelize.Parcelize

@Parcelize
class FieldTransfer(
    var internalName: String = "",
    var fieldId: Int = 0,
    var displayName: String = "",
    var value: String = ""
): Parcelable {
    constructor(data: JSON): this() {
       this.internalName = data.getString("internalName")
       this.fieldId = data.getInt("fieldId")
       this.displayName = data.getString("displayName")
       this.value = data.getString("value")
    }
}
