package id.dorbedor.digiapp.model

import com.google.android.gms.maps.model.LatLng

/** The pre-order list last shown, kept for the same location. */
data class LastPreOrder(
    var latLng: LatLng = LatLng(0.0, 0.0),
    var listPreOrder: ArrayList<POSProduct> = arrayListOf(),
    var selectedPeriod: String = ""
)
