/*
 * Exercises MainView's home tab and bottom tabs, the first-run tutorial, the review prompt, the
 * home rails and location handling. Orders are placed and moved through the server store's
 * statuses before MainView is built, so the screen loads them on start. Screens that MainView
 * starts are read with waitStarted and, when needed, built from their intents. Results from other
 * activities are handed back by hand with receiveResult or onActivityResult. Tests that are not
 * about the tutorial mark it done first, so its activity cannot take the next started intent.
 */
package id.dorbedor.digiapp.screen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs2.getAddress
import app.prefs2.getRating
import app.prefs2.isDoneShowcase
import app.prefs2.saveRating
import app.prefs2.setDoneShowCase
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.Rating
import id.dorbedor.digiapp.screen.main.home.PromoListView
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class MainTest : AppTest() {

    @Test
    fun homeShowsItsRailsAndTabsSwitch() {
        signIn()
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        // A missing adapter counts as zero items, so the wait keeps going until the categories
        // have loaded.
        waitFor("the menu categories") { (main.findViewById<RecyclerView>(R.id.rvMenuCategory).adapter?.itemCount ?: 0) > 0 }
        // Banners show either as a carousel or as one card, so either view being shown ends the
        // wait.
        waitFor("the banners") { main.findViewById<View>(R.id.rvPromo).isShown || main.findViewById<View>(R.id.cvPromoSingle).isShown }
        StartTest.shot(main.window.decorView, "target/home.png")
        // The visible texts are printed to the test output to help debug the layout.
        println(StartTest.texts(main.window.decorView).joinToString(" | "))

        main.findViewById<View>(R.id.constCredit).performClick()
        // Each bottom tab selects its pager page: credit is 1 and profile is 2, and resetTabs goes
        // back to 0.
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        main.findViewById<View>(R.id.constProfile).performClick()
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        main.resetTabs()
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        main.findViewById<View>(R.id.constCart).performClick()
        // The cart tab does not switch pages; it starts CartView.
        waitStarted(main, CartView::class.java)
    }

    @Test
    fun firstRunShowsTheTutorialThenTheReviewPrompt() {
        signIn()
        val receipt = placeOrder()
        server.store.pay(receipt)
        // The order is paid and then set to done, which is the state that a review prompt belongs
        // to.
        server.store.advance(receipt, "done")
        // The rating is saved before MainView starts, so the review card has an order to point at
        // once the tutorial is over.
        saveRating(app, Notification(receiptCode = receipt, merchantName = "Warung Nusantara", outletName = "Margonda"))
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        // The tutorial activity is named by string and loaded with Class.forName because its class
        // is not imported here.
        val tutorial = waitStarted(main, Class.forName("id.dorbedor.showcase.ShowcaseActivity"))
        val overlay = Robolectric.buildActivity(tutorial.component!!.let { Class.forName(it.className) as Class<android.app.Activity> }, tutorial).setup().get()
        StartTest.shot(overlay.window.decorView, "target/tutorial.png")
        overlay.findViewById<View>(R.id.showcaseSkip).performClick()
        assertTrue(overlay.isFinishing)
        // Robolectric does not pass results between activities, so the skip result is handed to
        // MainView by hand.
        shadowOf(main).receiveResult(tutorial, shadowOf(overlay).resultCode, null)
        // Skipping the tutorial marks it as done in the preferences.
        assertTrue(app.isDoneShowcase())
        waitFor("the review prompt") { main.findViewById<View>(R.id.cardReview).isShown }
        main.findViewById<View>(R.id.constRating).performClick()
        // The review card opens the order's detail with a Rating extra carrying the receipt code.
        assertEquals(receipt, waitStarted(main, DetailHistoryView::class.java).getParcelableExtra<Rating>("rating")?.receiptCode)
        main.findViewById<View>(R.id.btnCloseReview).performClick()
        assertFalse(main.findViewById<View>(R.id.cardReview).isShown)
        // Closing the card hides it and leaves an empty receipt code as the stored rating.
        assertEquals("", app.getRating().receiptCode)
    }

    @Test
    fun homeRailsOpenTheirScreensAndRefresh() {
        signIn()
        app.setDoneShowCase()
        val receipt = placeOrder()
        server.store.pay(receipt)
        // An order in the "process" status is still under way, so it shows in the tracking rail.
        server.store.advance(receipt, "process")
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        val banners = main.findViewById<RecyclerView>(R.id.rvPromo)
        // The carousel must be shown and must have bound at least one child before a banner can be
        // clicked.
        waitFor("the banner carousel") { banners.isShown && banners.childCount > 0 }
        main.findViewById<View>(R.id.lblSeeAllPromo).performClick()
        val promos = Robolectric.buildActivity(PromoListView::class.java, waitStarted(main, PromoListView::class.java)).setup().get()
        tapRow(promos.findViewById(R.id.rvPromo), "Weekend feast")
        val page = waitStarted(promos, SimpleWebViewActivity::class.java)
        assertEquals("https://digiresto.example/promo/weekend", page.getStringExtra("url"))
        StartTest.shot(Robolectric.buildActivity(SimpleWebViewActivity::class.java, page).setup().get().window.decorView, "target/promo-page.png")
        banners.getChildAt(0).performClick()
        // The carousel banner leads to the same page URL as the matching row in the promo list.
        assertEquals(page.getStringExtra("url"), waitStarted(main, SimpleWebViewActivity::class.java).getStringExtra("url"))

        tapRow(main.findViewById(R.id.rvTrackYourOrder), "Warung Nusantara")
        // A tracking row opens the order's detail with the receipt code in notif_data.
        assertEquals(receipt, waitStarted(main, DetailHistoryView::class.java).getParcelableExtra<Notification>("notif_data")?.receiptCode)
        tapRow(main.findViewById(R.id.rvRecentOrder), "Mie Ayam")
        // A recent-order row opens its outlet, whose name joins the merchant and outlet names.
        assertEquals("Warung Nusantara Margonda", waitStarted(main, OutletView::class.java).getParcelableExtra<POSOutlet>("outlet")?.name)
        StartTest.shot(main.window.decorView, "target/home-rails.png")

        // The location row is tapped only after its progress view is hidden, once the current
        // location has loaded.
        waitFor("the current location") { !main.findViewById<View>(R.id.progressYourLocation).isShown }
        main.findViewById<View>(R.id.constYourLocation).performClick()
        val search = waitStarted(main, id.dorbedor.digiapp.screen.main.address.SearchAddressView::class.java)
        assertTrue(search.hasExtra("lat_lng"))
        // The address choice is delivered straight to the home fragment with request code 998 and
        // the selected_address extra that SearchAddressView returns.
        main.supportFragmentManager.fragments.first { it is id.dorbedor.digiapp.screen.main.home.HomeView }.onActivityResult(998, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("selected_address",
            id.dorbedor.digiapp.model.Address(name = "Office", address = "Jl. Kemang Raya No.10, Jakarta Selatan", latitude = "-6.2598", longitude = "106.8131")))
        waitFor("the chosen address") { main.findViewById<android.widget.TextView>(R.id.lblYourLocationValue).text == "Jl. Kemang Raya No.10, Jakarta Selatan" }

        server.store.advance(receipt, "done")
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh after the order becomes done removes the tracking rail.
        waitFor("the finished order to leave tracking") { !main.findViewById<View>(R.id.rvTrackYourOrder).isShown }
        // The tutorial must not be among the intents started during this test, since it was marked
        // as done.
        assertTrue("the tutorial is not shown again", generateSequence { started(main) }.none { it.component?.className == "id.dorbedor.showcase.ShowcaseActivity" })
    }

    @Test
    fun withoutASavedAddressHomeShowsWhereTheDeviceIs() {
        signIn()
        // The member's addresses are emptied on the server, so home has to fall back to the device
        // position.
        server.store.user("081234567890")!!.put("addresses", org.json.JSONArray())
        app.setDoneShowCase()
        // Fine location is granted before MainView starts, so the screen can ask for the location
        // without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        shadowOf(main.locationManager).apply {
            setLocationEnabled(true)
            setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
            // The GPS fix is the device position that home must turn into a place name.
            simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = -6.2443; longitude = 106.8; time = System.currentTimeMillis() })
        }
        // Play services' location settings can't answer here; this is the result that they hand back once the settings are on.
        android.app.Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(main, 1000, android.app.Activity.RESULT_OK, null)
        // The place name comes from looking up the simulated coordinates.
        waitFor("the place found at the device's location") { main.findViewById<android.widget.TextView>(R.id.lblYourLocationValue).text == "Blok M, Jakarta Selatan" }
        // The fix is stored as the saved address, with the latitude kept as a string.
        assertEquals("-6.2443", app.getAddress().latitude)
    }
}
