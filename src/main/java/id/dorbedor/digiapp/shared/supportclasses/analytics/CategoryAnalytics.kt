/*
 * Logs Firebase events about product categories: eventHome logs "home_product_category" and
 * eventOpenProduct logs "product_category". Each method calls initAnalytics() and returns early
 * when no instance exists. Otherwise it logs a fresh Bundle holding the location from
 * getLocation(context), the category and an operating system tag.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle
import id.dorbedor.digiapp.model.POSOutlet

class CategoryAnalytics(val context: Context) : BaseAnalytics() {
    fun eventHome(category: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("category", category)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("home_product_category", params)
    }

    fun eventOpenProduct(category: String, outlet: POSOutlet) {
        initAnalytics()
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("category", category)
        // Only this event carries the outlet's name.
        params.putString("outlet_name", outlet.name)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("product_category", params)
    }


}
