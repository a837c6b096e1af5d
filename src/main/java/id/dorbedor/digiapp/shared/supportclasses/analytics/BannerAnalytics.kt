/*
 * Logs a "home_banner" Firebase event with a static banner's promo name, promo URL and an
 * operating system tag.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.os.Bundle
import id.dorbedor.digiapp.model.StaticBanner

class BannerAnalytics : BaseAnalytics() {
    fun eventHome(banner: StaticBanner) {
        initAnalytics()
        // Returns without logging when initAnalytics() leaves no analytics instance.
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("banner_name", banner.promoName)
        params.putString("banner_url", banner.promoUrl)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("home_banner", params)

    }


}
