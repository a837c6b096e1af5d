/*
 * Logs Firebase events for placing an order and for its later status. Both read the same
 * ParamCartNew fields: the sales type as order type, the payment type and the outlet name. Both
 * also send the location and a total price passed in as a string. Each call checks for an
 * analytics instance first and skips logging when there is none.
 */
package id.dorbedor.digiapp.shared.supportclasses.analytics

import android.content.Context
import android.os.Bundle
import id.dorbedor.digiapp.model.ParamCartNew

class CheckOutAnalytics(val context: Context) : BaseAnalytics() {
    fun eventOrder(paramCart: ParamCartNew, totalPayment: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("order_type", paramCart.salesType)
        params.putString("payment_method", paramCart.paymentType)
        params.putString("outlet_name", paramCart.outletName)
        params.putString("total_price", totalPayment)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("checkout", params)
    }

    fun eventOrderStatus(paramCart: ParamCartNew, orderStatus: String, totalPayment: String) {
        initAnalytics()
        if (firebaseAnalytics == null) return


        val params = Bundle()

        // Parameter String
        params.putString("location", getLocation(context))
        params.putString("order_type", paramCart.salesType)
        params.putString("payment_method", paramCart.paymentType)
        params.putString("outlet_name", paramCart.outletName)
        // The status string is logged as given, and it is the only field that separates
        // "checkout_status" from "checkout".
        params.putString("status", orderStatus)
        params.putString("total_price", totalPayment)
        params.putString("operation_system", "android")

        // Events
        firebaseAnalytics?.logEvent("checkout_status", params)
    }

}
