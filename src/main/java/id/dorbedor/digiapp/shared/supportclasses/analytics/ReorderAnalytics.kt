/*
 * Logs reorder events for a product at an outlet, from either the home screen or the outlet
 * screen. Both methods build identical payloads (location, outlet name, product id, "android") and
 * differ only in the event name.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle

import id.dorbedor.digiapp.model.POSOutlet

class ReorderAnalytics(private val context: Context) : BaseAnalytics() {

    fun eventHome(outlet: POSOutlet, productId: String) {
        initAnalytics()
        // Logging is skipped entirely when no analytics instance exists after initAnalytics().
        if (getAnalytics() == null) return

        val params = Bundle().apply {
            putString("location", getLocation(context))
            putString("outlet_name", outlet.name)
            putString("product_id", productId)
            putString("operation_system", "android")
        }

        getAnalytics()?.logEvent("home_reorder", params)
    }

    fun eventOutlet(outlet: POSOutlet, productId: String) {
        initAnalytics()
        if (getAnalytics() == null) return

        val params = Bundle().apply {
            putString("location", getLocation(context))
            putString("outlet_name", outlet.name)
            putString("product_id", productId)
            putString("operation_system", "android")
        }

        // The parameters match eventHome, so only the event name tells the two entry points apart.
        getAnalytics()?.logEvent("outlet_reorder", params)
    }
}
