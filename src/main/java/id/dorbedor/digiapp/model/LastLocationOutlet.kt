package id.dorbedor.digiapp.model

import com.google.android.gms.maps.model.LatLng

/** The outlet list last shown, kept for the same location. */
data class LastLocationOutlet(
    var latLng: LatLng = LatLng(0.0, 0.0),
    var listOutlet: ArrayList<POSOutlet> = arrayListOf(),
    var listOutletV2: ArrayList<OutletV2> = arrayListOf()
)
