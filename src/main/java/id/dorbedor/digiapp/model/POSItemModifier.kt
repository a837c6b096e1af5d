/*
 * Parcelable holder for one modifier name, which is nullable and empty by default.
 */
package id.dorbedor.digiapp.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class POSItemModifier (

    var modifierName: String? = ""
) : Parcelable
