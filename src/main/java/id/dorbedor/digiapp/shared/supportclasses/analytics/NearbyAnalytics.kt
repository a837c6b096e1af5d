/*
 * Logs Firebase events for nearby outlets: eventHome sends "home_outlet_nearby" with only the
 * location and operating system. eventOpenOutlet sends "outlet_nearby" and adds the opened
 * outlet's name. Each method builds a new Bundle per call and returns without logging when
 * initAnalytics() leaves firebaseAnalytics null.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle
import id.dorbedor.digiapp.model.POSOutlet

class NearbyAnalytics(val context: Context) : BaseAnalytics() {
    fun eventHome() {
        initAnalytics()
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("home_outlet_nearby", params)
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
        firebaseAnalytics?.logEvent("outlet_nearby", params)
    }

}
