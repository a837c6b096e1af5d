/*
 * Logs a "credit_topup" Firebase event with the location, the chosen bank code and an operating
 * system tag, or nothing when no analytics instance is available.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle

class CreditAnalytics(val context: Context) : BaseAnalytics() {
    fun eventTopUp(bankCode: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("bank_code", bankCode)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("credit_topup", params)
    }

}
