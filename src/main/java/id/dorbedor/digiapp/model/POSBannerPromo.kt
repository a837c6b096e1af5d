/*
 * Reads a promo banner from JSON together with its distance, outlet and merchant, and also the one
 * product it points at when that product is present.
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
 * A hot promo: a promo code of an outlet, optionally pointing at one product.
 */
@Parcelize
data class POSBannerPromo(
    var promoId: String = "",
    var promoName: String = "",
    var promoDescription: String = "",
    var promoCode: String? = null,
    var promoIcon: String = "",
    var promoBanner: String = "",
    var promoUrl: String? = null,
    var status: String = "",
    var isHotPromo: Boolean = false,
    var distance: Distance = Distance(),
    var outlet: POSOutlet = POSOutlet(),
    var posMerchant: POSMerchant = POSMerchant(),
    var promoProduct: POSProduct? = null
) : Parcelable {
    /**
     * An empty promoCode or promoUrl becomes null, so each of those two fields is either null or
     * non-empty. promoProduct is built only when its object has at least one entry, and it is
     * parsed with an empty string as the order method. Distance, outlet and merchant are always
     * built from whatever their keys give, so they are never null.
     */
    constructor(json: JSON) : this(
        promoId = json.getString("promoId"),
        promoName = json.getString("promoName"),
        promoDescription = json.getString("promoDescription"),
        promoCode = json.getString("promoCode").ifEmpty { null },
        promoIcon = json.getString("promoIcon"),
        promoBanner = json.getString("promoBanner"),
        promoUrl = json.getString("promoUrl").ifEmpty { null },
        status = json.getString("status"),
        isHotPromo = json.getBoolean("isHotPromo"),
        distance = Distance(json.getKey("distance")),
        outlet = POSOutlet(json.getKey("outlet")),
        posMerchant = POSMerchant(json.getKey("merchant")),
        promoProduct = if (json.getKey("promoProduct").count() > 0) POSProduct(json.getKey("promoProduct"), "") else null
    )
}
