/*
 * Logs Firebase events for an order's outcome: cancelled, done, rated and reordered. Every event
 * carries the outlet name and an operating system tag, and only the cancel event adds a reason.
 * None of these events sends a location, and the class takes no Context. Each method returns early
 * when initAnalytics() leaves no analytics instance.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.os.Bundle

class OrderAnalytics: BaseAnalytics() {
    fun eventOrderCancel(outletName: String, cancelReason: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()

        // Parameter String
        params.putString("outlet_name", outletName)
        // The reason string is logged as given, so an empty reason is still sent.
        params.putString("cancel_reason", cancelReason)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("order_cancel", params)
    }

    fun eventOrderDone(outletName: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()

        // Parameter String
        params.putString("outlet_name", outletName)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("order_done", params)
    }

    fun eventOrderRating(outletName: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()

        // Parameter String
        params.putString("outlet_name", outletName)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("order_rating", params)
    }

    fun eventOrderReOrder(outletName: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()

        // Parameter String
        params.putString("outlet_name", outletName)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("order_reorder", params)
    }
}
