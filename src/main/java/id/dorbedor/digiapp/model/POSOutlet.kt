/*
 * Reads an outlet from JSON with its order methods, detail and distance nested inside. POSOutlet
 * parses these three sub-objects through OutletOrderMethod, OutletDetail and Distance.
 * OutletDetail turns the nested location pair into a LatLng. All of them are Parcelable, so a
 * whole outlet can be passed between screens.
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
 * An outlet of a merchant; selectedOrderMethod is the order type the user picked for it.
 */
@Parcelize
data class POSOutlet(
    var name: String = "",
    var merchantName: String = "",
    var merchantLogo: String = "",
    var merchantCategory: String = "",
    var selectedOrderMethod: String = "",
    var orderMethod: OutletOrderMethod = OutletOrderMethod(),
    var detail: OutletDetail = OutletDetail(),
    var distance: Distance = Distance(),
    var poCutoff: Int = 1900,
    var poCutoffToShow: String = "",
    var isOwnerLoggedIn: Boolean = true,
    var status: String = "",
    var rating: Double = 0.0,
    var totalReview: Int = 0,
    var lastUpdateTime: String = "",
    var lastUpdateLiteral: String = ""
) : Parcelable {
    /**
     * Two fields fall back when their value reads empty: poCutoff becomes 1900 and isOwnerLoggedIn
     * becomes true. Otherwise getInt and getBoolean decide, so an outlet sent with poCutoff 1700
     * keeps 1700, while one whose poCutoff reads empty gets 1900.
     */
    constructor(json: JSON) : this(
        name = json.getString("name"),
        merchantName = json.getString("merchantName"),
        merchantLogo = json.getString("merchantLogo"),
        merchantCategory = json.getString("merchantCategory"),
        selectedOrderMethod = json.getString("selectedOrderMethod"),
        orderMethod = OutletOrderMethod(json.getKey("orderMethod")),
        detail = OutletDetail(json.getKey("detail")),
        distance = Distance(json.getKey("distance")),
        poCutoff = if (json.getString("poCutoff").isEmpty()) 1900 else json.getInt("poCutoff"),
        poCutoffToShow = json.getString("poCutoffToShow"),
        isOwnerLoggedIn = json.getString("isOwnerLoggedIn").isEmpty() || json.getBoolean("isOwnerLoggedIn"),
        status = json.getString("status"),
        rating = json.getDouble("rating"),
        totalReview = json.getInt("totalReview"),
        lastUpdateTime = json.getString("lastUpdateTime"),
        lastUpdateLiteral = json.getString("lastUpdateLiteral")
    )
}

/**
 * Holds the outlet's order methods as plain strings; OutletV2.toPOSOutlet fills it from its
 * salesTypes.
 */
@Parcelize
data class OutletOrderMethod(
    var defaultlist: ArrayList<String> = arrayListOf()
) : Parcelable {
    /**
     * Each defaultlist entry is taken as its string value, in JSON order.
     */
    constructor(json: JSON) : this(ArrayList(json.getList("defaultlist").map { it.stringValue() }))
}

@Parcelize
data class OutletDetail(
    var name: String = "",
    var city: String = "",
    var address: String = "",
    var location: LatLng = LatLng(0.0, 0.0),
    var driverPhone: String = ""
) : Parcelable {
    /**
     * latitude and longitude are both read from the nested "location" object and combined into one
     * LatLng, with getKey("location") running once for each.
     */
    constructor(json: JSON) : this(
        json.getString("name"), json.getString("city"), json.getString("address"),
        LatLng(json.getKey("location").getDouble("latitude"), json.getKey("location").getDouble("longitude")),
        json.getString("driverPhone")
    )
}
