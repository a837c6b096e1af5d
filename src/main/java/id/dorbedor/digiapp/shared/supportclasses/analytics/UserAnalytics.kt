/*
 * Logs user lifecycle events (returning, registering, logging in again) with only the "android"
 * tag. It takes no Context because none of its events send a location.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.os.Bundle

class UserAnalytics : BaseAnalytics() {

    fun eventComeBack() {
        initAnalytics()
        // Each method reruns initAnalytics() and gives up silently if analytics stays null.
        if (getAnalytics() == null) return

        val data: Bundle = Bundle().apply {
            putString("operation_system", "android")
        }
        getAnalytics()?.logEvent("user_come_back", data)
    }

    fun eventRegister() {
        initAnalytics()
        if (getAnalytics() == null) return

        val data: Bundle = Bundle().apply {
            putString("operation_system", "android")
        }
        getAnalytics()?.logEvent("register", data)
    }

    fun eventReLogin() {
        initAnalytics()
        if (getAnalytics() == null) return

        val data: Bundle = Bundle().apply {
            putString("operation_system", "android")
        }
        getAnalytics()?.logEvent("user_relogin", data)
    }
}
