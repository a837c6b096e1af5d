/*
 * Reads one delivery offer from JSON and keeps all six fields as text under their own keys; price
 * and origin are not parsed here.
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
 * A delivery offer of one provider; param is the provider's request template.
 */
@Parcelize
data class ShipmentMethod(
    var name: String = "",
    var description: String = "",
    var provider: String = "",
    var param: String = "",
    var price: String = "",
    var origin: String = ""
) : Parcelable {
    /**
     * The arguments follow the declared order: name, description, provider, param, price, origin.
     */
    constructor(json: JSON) : this(
        json.getString("name"), json.getString("description"), json.getString("provider"),
        json.getString("param"), json.getString("price"), json.getString("origin")
    )
}
