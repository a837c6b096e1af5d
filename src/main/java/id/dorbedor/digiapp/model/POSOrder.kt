package id.dorbedor.digiapp.model

/** The cart kept on the device: its outlet, lines and request parameters. */
data class POSOrder(
    var outlet: POSOutlet = POSOutlet(),
    var listProduct: ArrayList<POSProduct> = arrayListOf(),
    var paramCartNew: ParamCartNew = ParamCartNew()
)
