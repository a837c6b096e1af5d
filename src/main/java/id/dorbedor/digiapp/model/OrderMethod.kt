package id.dorbedor.digiapp.model

/**
 * An order method code and the sales-type code its prices are listed under.
 */
data class OrderMethod(
    var code: String = "",
    var salesCode: String = ""
)
