/*
 * Reads the payment route of a checkout from JSON: the isDeeplink, isWebView and isCredit flags,
 * together with the url, deeplink and nested billing they go with.
 */
package id.dorbedor.digiapp.model

import android.content.Context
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
 * How a checked-out order is paid: by credit, in another app, on a web page, or by a billing.
 */
data class CheckoutV2(
    var receiptCode: String = "",
    var url: String = "",
    var deeplink: String = "",
    var isDeeplink: Boolean = false,
    var isWebView: Boolean = false,
    var isCredit: Boolean = false,
    var billing: Billing = Billing()
) {
    /**
     * Builds the billing with its Context constructor, so the billing amounts arrive already
     * formatted for display rather than as raw strings.
     */
    constructor(json: JSON, context: Context) : this(
        json.getString("receiptCode"), json.getString("url"), json.getString("deeplink"),
        json.getBoolean("isDeeplink"), json.getBoolean("isWebView"), json.getBoolean("isCredit"),
        Billing(json.getKey("billing"), context)
    )
}
