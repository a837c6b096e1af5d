/*
 * Logs one analytics event when an order-type control is used. The event carries the outlet's
 * selected order method and name, the screen, a location derived from the context, and a fixed
 * "android" tag.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle

import id.dorbedor.digiapp.model.POSOutlet

class OrderTypeAnalytics(private val context: Context) : BaseAnalytics() {

    fun eventOpen(outlet: POSOutlet, screen: String) {
        initAnalytics()
        // initAnalytics() must run first; if getAnalytics() still returns null, the event is
        // dropped silently.
        if (getAnalytics() == null) return

        val data: Bundle = Bundle().apply {
            putString("location", getLocation(context))
            putString("order_type", outlet.selectedOrderMethod)
            putString("outlet_name", outlet.name)
            putString("operation_system", "android")
            putString("view_screen", screen)
        }
        getAnalytics()?.logEvent("event_button_order_type", data)
    }


}
