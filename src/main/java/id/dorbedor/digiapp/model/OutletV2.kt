/*
 * Reads one outlet row of the v2 lists and converts it into the POSOutlet used by the rest of the
 * model. toPOSOutlet copies the fields the two types share and leaves the rest of POSOutlet at its
 * defaults.
 */
package id.dorbedor.digiapp.model

import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import kotlinx.parcelize.Parcelize

/**
 * One outlet row of the v2 outlet lists; countOutlet is how many outlets its merchant has.
 */
@Parcelize
data class OutletV2(
    var name: String = "",
    var merchantId: String = "",
    var merchantName: String = "",
    var logo: String = "",
    var city: String = "",
    var address: String = "",
    var distance: String = "",
    var countOutlet: Int = 0,
    var salesTypes: ArrayList<String> = arrayListOf(),
    var status: String = "",
    var poCutoff: Int = 1900
) : Parcelable {
    /**
     * poCutoff falls back to 1900 when its value reads empty, the same fallback POSOutlet uses.
     * salesTypes entries are taken as plain strings.
     */
    constructor(json: JSON) : this(
        json.getString("name"), json.getString("merchantId"), json.getString("merchantName"),
        json.getString("logo"), json.getString("city"), json.getString("address"), json.getString("distance"),
        json.getInt("countOutlet"), ArrayList(json.getList("salesTypes").map { it.stringValue() }),
        json.getString("status"), if (json.getString("poCutoff").isEmpty()) 1900 else json.getInt("poCutoff")
    )

    /**
     * The sales types are copied into a new list, so changing the outlet's order methods leaves
     * this row untouched. distance becomes text only, with value 0.0, and location, rating and
     * merchantCategory stay at their defaults.
     */
    fun toPOSOutlet(): POSOutlet = POSOutlet(
        name = name,
        merchantName = merchantName,
        merchantLogo = logo,
        orderMethod = OutletOrderMethod(ArrayList(salesTypes)),
        detail = OutletDetail(name = name, city = city, address = address),
        distance = Distance(distance),
        poCutoff = poCutoff,
        status = status
    )
}
