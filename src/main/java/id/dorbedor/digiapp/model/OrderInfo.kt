package id.dorbedor.digiapp.model

/** What a dine-in or drive-thru order tells the outlet. */
data class OrderInfo(
    var isDineIn: Boolean = true,
    var isSmokingArea: Boolean = false,
    var pax: Int = 1,
    var schedule: String = "",
    var vehicleType: String = "",
    var vehicleColor: String = "",
    var vehicleNumber: String = ""
)
