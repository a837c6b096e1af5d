package id.dorbedor.digiapp

import android.widget.TextView
import id.dorbedor.digiapp.screen.landing.LandingView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun landingShows() {
        val activity = Robolectric.buildActivity(LandingView::class.java).setup().get()
        assertEquals("Welcome to DigiResto", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
