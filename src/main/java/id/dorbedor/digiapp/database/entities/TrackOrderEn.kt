package id.dorbedor.digiapp.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An order being tracked: its receipt, delivery status, outlet and merchant. */
@Entity(tableName = "trackOrder")
data class TrackOrderEn(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var receiptCode: String? = null,
    var deliveryStatus: String? = null,
    var outletName: String? = null,
    var merchantName: String? = null
)
