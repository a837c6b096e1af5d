/*
 * Holds a customer's rating and review for one receipt. It has no JSON constructor; POSTransaction
 * builds it from its receiptCode and its nested rating object.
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
data class Rating(
    var receiptCode: String = "",
    var rating: Int = 0,
    var review: String = ""
) : Parcelable
