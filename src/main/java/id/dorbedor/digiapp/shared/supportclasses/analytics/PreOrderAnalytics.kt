/*
 * Sends two pre-order analytics events, one from home and one when a product is opened. Both carry
 * the period, a location derived from the context and the "android" tag. Each call initialises
 * analytics again before logging.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle

class PreOrderAnalytics(private val context: Context) : BaseAnalytics() {

    fun eventHome(period: String) {
        initAnalytics()
        // No bundle is built and nothing is sent when analytics is still unavailable after
        // initialisation.
        if (getAnalytics() == null) return

        val params = Bundle().apply {
            putString("location", getLocation(context))
            putString("period", period)
            putString("operation_system", "android")
        }

        getAnalytics()?.logEvent("home_pre_order", params)
    }

    fun eventOpenProduct(period: String, productId: String) {
        initAnalytics()
        if (getAnalytics() == null) return

        val params = Bundle().apply {
            putString("location", getLocation(context))
            putString("period", period)
            // Only this event carries the product id; otherwise its payload matches eventHome.
            putString("product_id", productId)
            putString("operation_system", "android")
        }

        getAnalytics()?.logEvent("pre_order", params)
    }
}
