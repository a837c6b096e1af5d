/*
 * Logs Firebase events for Digidiskon: eventHome sends "home_digidiskon" and eventOpenOutlet sends
 * "digidiskon", which also carries the outlet's name. Both send the location from
 * getLocation(context) and build a new Bundle per call. They return early without logging if
 * initAnalytics() leaves no instance.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle
import id.dorbedor.digiapp.model.POSOutlet

class DigidiskonAnalytics(val context: Context): BaseAnalytics() {
    fun eventHome() {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("home_digidiskon", params)
    }

    fun eventOpenOutlet(outlet: POSOutlet) {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("outlet_name", outlet.name)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("digidiskon", params)
    }
}
