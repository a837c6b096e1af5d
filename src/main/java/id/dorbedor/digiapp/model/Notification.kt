/*
 * Holds a push payload read from JSON and passed on as a Parcelable. The JSON constructor fills
 * the seven text fields, and clickNotif is set separately.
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

/**
 * A push payload; clickNotif is true unless the notification arrived without being tapped.
 */
@Parcelize
data class Notification(
    var receiptCode: String = "",
    var outletName: String = "",
    var merchantName: String = "",
    var merchantLogo: String = "",
    var status: String = "",
    var type: String = "",
    var date: String = "",
    var clickNotif: Boolean = true
) : Parcelable {
    /**
     * clickNotif is not read from JSON, so a parsed payload starts with it set to true until a
     * caller changes it.
     */
    constructor(json: JSON) : this(
        json.getString("receiptCode"), json.getString("outletName"), json.getString("merchantName"),
        json.getString("merchantLogo"), json.getString("status"), json.getString("type"), json.getString("date")
    )

    /**
     * Returns clickNotif unchanged; writes still go through clickNotif.
     */
    val isClickNotif: Boolean
        get() = clickNotif
}
