/*
 * Checks the landing screen for a signed-in member. The member sees the order types and the saved
 * address, can open address search from the address, and can start the main screen after picking
 * dine-in and an outlet. The intents started by the landing screen are read one by one with
 * started, in the order the taps produce them.
 */
package id.dorbedor.digiapp.screen

import android.widget.TextView
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.screen.landing.LandingView
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.address.SearchAddressView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets the landing screenshot render real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LandingTest : AppTest() {

    @Test
    fun memberChoosesOrderTypeAndOutlet() {
        signIn()
        val landing = Robolectric.buildActivity(LandingView::class.java).setup().get()
        // The order types appear only after loading, so the dine-in label must be shown before any
        // tap.
        waitFor("the order types") { landing.findViewById<TextView>(R.id.lblDineIn).isShown }
        StartTest.shot(landing.window.decorView, "target/landing.png")
        // The address line shows the signed-in member's saved address from the server.
        assertEquals("Jl. Margonda Raya No.358, Depok", landing.findViewById<TextView>(R.id.tvAddress).text.toString())

        landing.findViewById<TextView>(R.id.tvAddress).performClick()
        assertEquals(SearchAddressView::class.java.name, started(landing).component?.className)

        landing.findViewById<android.view.View>(R.id.btnDineIn).performClick()
        // The first choice in the dialog picks the outlet that MainView receives.
        chooseInDialog(0)
        val main = started(landing)
        assertEquals(MainView::class.java.name, main.component?.className)
        val outlet = main.getParcelableExtra<POSOutlet>("outlet")!!
        // The order type chosen by the tap travels inside the outlet extra as selectedOrderMethod.
        assertEquals("dineIn", outlet.selectedOrderMethod)
    }
}
