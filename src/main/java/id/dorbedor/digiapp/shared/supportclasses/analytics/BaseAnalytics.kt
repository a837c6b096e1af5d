package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import app.prefs2.getAddress
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Base of the app's analytics events: Firebase Analytics of the default Firebase app, or none
 * when the app has no Firebase set up, in which case events are skipped.
 */
abstract class BaseAnalytics {
    var firebaseAnalytics: FirebaseAnalytics? = null

    fun initAnalytics() {
        // Keeps the first instance, so repeated calls do no work once it is set.
        if (firebaseAnalytics != null) return
        // FirebaseApp.getInstance throws IllegalStateException when no default app exists. The
        // field then stays null, and each later call tries again.
        firebaseAnalytics = try {
            FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
        } catch (e: IllegalStateException) {
            null
        }
    }

    fun getAnalytics(): FirebaseAnalytics? {
        initAnalytics()
        return firebaseAnalytics
    }

    /** The stored address as "latitude,longitude". */
    fun getLocation(context: Context): String {
        val address = context.getAddress()
        return "${address.latitude},${address.longitude}"
    }
}
