/*
 * Sends the home_hot_promo event with the stored location and the platform name, and does nothing
 * when analytics could not be set up.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle

/**
 * Logs hot promos opened from home.
 */
class PromoTracker(val context: Context) : BaseAnalytics() {
    fun eventHomePromo() {
        initAnalytics()
        if (firebaseAnalytics == null) return

        val params = Bundle()
        params.putString("location", getLocation(context))
        params.putString("operation_system", "android")
        firebaseAnalytics?.logEvent("home_hot_promo", params)
    }
}
