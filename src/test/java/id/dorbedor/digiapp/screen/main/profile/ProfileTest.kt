/*
 * Drives the profile tab and every screen it opens, against a signed-in user and a backend whose
 * state the tests both change and read through server.store. Each test builds MainView or a child
 * activity and clicks its views. It then either waits on a condition with waitFor, or takes the
 * Intent the activity tried to start with waitStarted and builds the next activity from it,
 * because Robolectric does not launch started activities by itself. Orders come from placeOrder
 * and are moved on with server.store calls. Results are checked on screen and in the backend's
 * stored transactions, and several steps save screenshots under target.
 */
package id.dorbedor.digiapp.screen.main.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.prefs2.getPosOrder
import app.prefs2.getPrefLanguage
import app.prefs2.getUser
import app.prefs2.setPrefLanguage
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import id.dorbedor.digiapp.screen.main.profile.about.AboutView
import app.prefs2.saveAddress
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.model.ModifierCart
import id.dorbedor.digiapp.model.ParamCartNew
import id.dorbedor.digiapp.model.ProductCart
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.profile.favorite.FavoriteView
import id.dorbedor.digiapp.screen.main.profile.favorite.detailfavorite.DetailFavouriteNewView
import id.dorbedor.digiapp.screen.main.profile.history.HistoryView
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The fixed qualifiers give a 400 by 800 dp screen, so layouts and screenshots have the same size
 * on every run, and native graphics mode makes views draw with real graphics for those
 * screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class ProfileTest : AppTest() {

    /**
     * Runs before each test, so every test starts signed in, and the profile tab shows the
     * signed-in user that profileTab waits for.
     */
    @Before
    fun signedIn() = signIn()

    /**
     * Builds MainView through its whole lifecycle with setup() and switches to the profile tab by
     * clicking it. It returns only once the profile name has loaded, so later steps never act on a
     * profile page that is still empty.
     */
    private fun profileTab(): MainView {
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        main.findViewById<View>(R.id.constProfile).performClick()
        waitFor("the profile") { main.findViewById<TextView>(R.id.lblProfileName).text == "Budi Santoso" }
        return main
    }

    @Test
    fun profileShowsTheUserAndLogsOut() {
        val main = profileTab()
        StartTest.shot(main.window.decorView, "target/profile.png")
        // The contact details are searched across all texts in the pager rather than in named
        // views, so the check holds whichever views show them.
        assertTrue(StartTest.texts(main.findViewById(R.id.viewPager)).containsAll(listOf("budi@example.com", "081234567890")))
        main.findViewById<View>(R.id.btnLogout).performClick()
        // Logging out asks for confirmation first. The test accepts the dialog, then waits until
        // the stored user's token is empty, which is how the signed-out state shows in prefs.
        confirmDialog()
        waitFor("the sign-out") { getUser(app).token.isEmpty() }
    }

    @Test
    fun historyDetailCancelsWithAReason() {
        // One order of quantity 2 with one modifier; the item line asserted on the detail screen
        // below reflects both, so changing either changes that expected text.
        val receipt = placeOrder(qty = 2, modifiers = arrayListOf(ModifierCart(31, 3, 1)))
        // The order is paid before the history opens, so it is listed as an order in process with
        // the Waiting status rather than among pending payments.
        server.store.pay(receipt)
        val main = profileTab()
        main.findViewById<View>(R.id.profileMenuHistory).performClick()
        // The history screen is built from the Intent that MainView tried to start, after checking
        // that the Intent targets HistoryView.
        val history = Robolectric.buildActivity(HistoryView::class.java, waitStarted(main, HistoryView::class.java)).setup().get()
        val pager = history.findViewById<ViewPager>(R.id.viewPagerHistory)
        waitFor("the order in process") { history.window.decorView.let { StartTest.texts(it).any { t -> receipt in t } } }
        StartTest.shot(history.window.decorView, "target/history.png")
        // The history lists sit inside ViewPager pages, so the list is looked up in the page being
        // shown. shownInPager gives null when no such view is found, and the !! turns that into a
        // test failure.
        val list = shownInPager<RecyclerView>(pager, R.id.rvHistory)!!
        // Only the first row that holds the receipt code is checked, and it must show the Waiting
        // status of a paid order.
        assertTrue(StartTest.texts(rows(list, receipt).first()).contains("Waiting"))
        tapRow(list, receipt)
        // waitStarted without a class gives whatever Intent the history started, here the one from
        // tapping the order row.
        val detail = Robolectric.buildActivity(DetailHistoryView::class.java, waitStarted(history)).setup().get()
        waitFor("the order detail") { receipt in detail.findViewById<TextView>(R.id.lblReceiptCode).text }
        StartTest.shot(detail.window.decorView, "target/order-detail.png")
        // The expected text must match the app's formatting exactly: two spaces before the price
        // and a dot as the thousands separator.
        assertEquals("2x Mie Ayam  Rp 50.000", detail.findViewById<TextView>(R.id.lblHistoryItems).text.toString())
        detail.findViewById<View>(R.id.btnCancelOrder).performClick()
        // Picks the first cancel reason the dialog offers, then confirms. The test checks only
        // that the stored status became cancelled, not which reason was saved.
        chooseInDialog(0)
        confirmDialog()
        waitFor("the cancellation") { server.store.transaction(receipt)!!.getString("status") == "cancelled" }
    }

    @Test
    fun finishedOrderIsRatedAndKeptAsFavouriteToOrderAgain() {
        val receipt = placeOrder()
        server.store.pay(receipt)
        // The order is paid and then moved straight to ready, so the detail screen offers the
        // button that marks it done.
        server.store.advance(receipt, "ready")
        // The detail opens from a notification Intent that carries only the receipt code, the way
        // a push would open it, and not through the history list.
        val detail = Robolectric.buildActivity(DetailHistoryView::class.java,
            DetailHistoryView.newIntentWithNotif(app, id.dorbedor.digiapp.model.Notification(receiptCode = receipt), false)).setup().get()
        waitFor("the ready order") { detail.findViewById<View>(R.id.btnDoneOrder).isShown }
        detail.findViewById<View>(R.id.btnDoneOrder).performClick()
        confirmDialog()
        // The rating form is awaited only after the order has been confirmed as done.
        waitFor("the rating") { detail.findViewById<View>(R.id.btnRateOrder).isShown }
        detail.findViewById<android.widget.RatingBar>(R.id.ratingOrder).rating = 5f
        detail.findViewById<android.widget.EditText>(R.id.txtReview).setText("Tasty")
        detail.findViewById<View>(R.id.btnRateOrder).performClick()
        // The rating of 5 is checked in the backend's stored transaction and not on screen.
        waitFor("the saved rating") { server.store.transaction(receipt)!!.optJSONObject("rating")?.optInt("rating") == 5 }

        // The favourite is added through the API directly, not through the UI. The callback sets
        // saved, and the wait below watches for it.
        var saved = false
        BackendApi(app).addFavorite(receipt) { saved = true }
        waitFor("the favourite") { saved }
        // Gives the app an address with coordinates before the outlet screen is opened.
        saveAddress(app, Address(address = "Margonda", latitude = "-6.3729", longitude = "106.8342"))
        val outlet = openOutlet().get()
        // The favourites button is on the pager's second page, at index 1, so the pager is moved
        // there before waiting for the button.
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor("the favourites button") { outlet.findViewById<View>(R.id.btnFavorite).isShown }
        outlet.findViewById<View>(R.id.btnFavorite).performClick()
        val favourites = Robolectric.buildActivity(FavoriteView::class.java, waitStarted(outlet)).setup().get()
        // The favourite row is found by the text 1x Mie Ayam, the single item of the order placed
        // with placeOrder's defaults.
        tapRow(favourites.findViewById(R.id.rvFavorite), "1x Mie Ayam")
        StartTest.shot(favourites.window.decorView, "target/favourites.png")
        val favourite = Robolectric.buildActivity(DetailFavouriteNewView::class.java, waitStarted(favourites)).setup().get()
        waitFor("the favourite's products") { StartTest.texts(favourite.window.decorView).any { "Mie Ayam" in it } }
        StartTest.shot(favourite.window.decorView, "target/favourite.png")
        favourite.findViewById<View>(R.id.btnOrderAgain).performClick()
        waitStarted(favourite, id.dorbedor.digiapp.screen.main.cart.CartView::class.java)
        // Ordering again must open the cart and fill the stored order with the favourite's
        // products, checked here by product name.
        assertEquals(listOf("Mie Ayam"), getPosOrder(app).listProduct.map { it.name })

        // The favourites activity was never destroyed, so its first row can still be deleted after
        // the cart opened. Deleting needs two dialogs confirmed before the empty state shows.
        favourites.findViewById<RecyclerView>(R.id.rvFavorite).getChildAt(0).findViewById<View>(R.id.btnFavoriteDelete).performClick()
        confirmDialog()
        confirmDialog()
        waitFor("the empty favourites") { favourites.findViewById<View>(R.id.constNoFavorite).isShown }
    }

    @Test
    fun unpaidOrderWaitsInPendingPayments() {
        // Two unpaid orders, one by virtual account and one with placeOrder's default payment. The
        // default one, placed last, is expected as the first row, with the bank-transfer views,
        // and the virtual-account order as the second.
        val virtualAccount = placeOrder(payment = "va_bca")
        placeOrder()
        val main = profileTab()
        // Waits for the history badge that these unpaid orders should raise before opening the
        // history.
        waitFor("the history badge") { main.findViewById<View>(R.id.lblBadgeHistory).isShown }
        main.findViewById<View>(R.id.profileMenuHistory).performClick()
        val history = Robolectric.buildActivity(HistoryView::class.java, waitStarted(main, HistoryView::class.java)).setup().get()
        val pending = history.findViewById<RecyclerView>(R.id.rvPending)
        // Waits on both the adapter count and the laid-out child count, because rows are read by
        // child index below and the adapter can hold items before their views are laid out.
        waitFor("the pending payments") { pending.adapter!!.itemCount == 2 && pending.childCount == 2 }
        assertTrue(StartTest.texts(pending).contains("1230004567890"))
        assertEquals("Warung Nusantara Margonda", pending.getChildAt(0).findViewById<TextView>(R.id.lblPendingBTTitle).text)
        assertEquals("Warung Nusantara Margonda", pending.getChildAt(1).findViewById<TextView>(R.id.lblPendingVATitle).text)
        StartTest.shot(history.window.decorView, "target/history-pending.png")
        // The transfer row's detail action must start BillingView; the started Intent is not used
        // further.
        pending.getChildAt(0).findViewById<View>(R.id.lblPendingActionBTDetail).performClick()
        waitStarted(history, id.dorbedor.digiapp.screen.main.cart.BillingView::class.java)
        // Back on the history, the same row is cancelled. The virtual-account order then becomes
        // child 0, which is why the next cancel uses index 0 again.
        pending.getChildAt(0).findViewById<View>(R.id.lblPendingActionBTCancel).performClick()
        confirmDialog()
        // transactions.first() is checked as the transfer order placed last. The wait also needs
        // the list to drop to one row before that row is touched.
        waitFor("the cancelled order") { server.store.transactions.first().getString("status") == "cancelled" && pending.childCount == 1 }
        pending.getChildAt(0).findViewById<View>(R.id.lblPendingActionVACancel).performClick()
        confirmDialog()
        waitFor("the cancelled virtual-account order") { server.store.transaction(virtualAccount)!!.getString("status") == "cancelled" }
    }

    @Test
    fun profileEditsTheNameOpensItsPagesAndSwitchesLanguage() {
        // Starts in English, so that picking a language later makes a real change and the
        // Indonesian home label can be checked.
        app.setPrefLanguage("en")
        val main = profileTab()
        main.findViewById<View>(R.id.btnEditProfile).performClick()
        val edit = Robolectric.buildActivity(ProfileEditView::class.java, waitStarted(main, ProfileEditView::class.java)).setup().get()
        edit.findViewById<android.widget.EditText>(R.id.txtProfileName).setText("Budi S.")
        edit.findViewById<View>(R.id.btnEditProfile).performClick()
        // Waits for the locally stored user to carry the new name, then checks that the backend
        // kept it under the user's phone number.
        waitFor("the saved name") { getUser(app).name == "Budi S." }
        assertEquals("Budi S.", server.store.user("081234567890")!!.getString("name"))
        StartTest.shot(edit.window.decorView, "target/profile-edit.png")

        main.findViewById<View>(R.id.profileMenuCustomerService).performClick()
        // The second choice in the customer-service dialog must start an Intent whose data is
        // exactly the chat link asserted below.
        chooseInDialog(1)
        assertEquals("https://api.whatsapp.com/send?phone=6281255500100", waitStarted(main).data.toString())
        main.findViewById<View>(R.id.profileMenuAbout).performClick()
        // The about screen is only built and captured; nothing is asserted on it.
        StartTest.shot(Robolectric.buildActivity(AboutView::class.java, waitStarted(main, AboutView::class.java)).setup().get().window.decorView, "target/about.png")
        main.findViewById<View>(R.id.profileMenuPrivacy).performClick()
        // The privacy page opens in the app's own web view, so the address is read from the
        // Intent's url extra rather than from its data.
        assertEquals("https://resto.example/privacy-policy.html", waitStarted(main, SimpleWebViewActivity::class.java).getStringExtra("url"))
        main.findViewById<View>(R.id.profileMenuJoinUs).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=id.dorbedor.digimitra", waitStarted(main).data.toString())

        main.findViewById<View>(R.id.profileMenuLanguage).performClick()
        // The first language choice must store the code in.
        chooseInDialog(0)
        assertEquals("in", app.getPrefLanguage())
        // Changing the language starts MainView again. The activity built from that Intent is
        // checked for the Indonesian home label, while the old main's configuration is checked for
        // the new locale.
        val recreated = Robolectric.buildActivity(MainView::class.java, waitStarted(main, MainView::class.java)).setup().get()
        assertEquals(java.util.Locale("in").language, main.resources.configuration.locales[0].language)
        StartTest.shot(recreated.window.decorView, "target/home-indonesian.png")
        assertEquals("Beranda", recreated.findViewById<TextView>(R.id.lblHome).text)
    }

    @Test
    fun historyLoadsTheNextPageAtTheEnd() {
        // Twelve paid orders are more than one page of ten. The first wait needs at least ten
        // rows, and the second needs exactly twelve once the next page has loaded.
        repeat(12) { server.store.pay(placeOrder()) }
        // Opens the history directly from its newIntent, with empty lists and 0, without going
        // through the profile tab.
        val history = Robolectric.buildActivity(HistoryView::class.java, HistoryView.newIntent(app, arrayListOf(), 0, arrayListOf())).setup().get()
        val pager = history.findViewById<ViewPager>(R.id.viewPagerHistory)
        waitFor("the first page") { (shownInPager<RecyclerView>(pager, R.id.rvHistory)?.adapter?.itemCount ?: 0) >= 10 }
        val list = shownInPager<RecyclerView>(pager, R.id.rvHistory)!!
        // Scrolling to position 9, the last row of the first ten, is what must make the list fetch
        // the next page.
        list.scrollToPosition(9)
        waitFor("the second page") { list.adapter!!.itemCount == 12 }
    }

    @Test
    fun emptyHistoryStartsAnOrderFromHome() {
        val main = profileTab()
        main.findViewById<View>(R.id.profileMenuHistory).performClick()
        // The request Intent is kept so that the history's result can be handed back to MainView
        // below.
        val request = waitStarted(main, HistoryView::class.java)
        val history = Robolectric.buildActivity(HistoryView::class.java, request).setup().get()
        val pager = history.findViewById<ViewPager>(R.id.viewPagerHistory)
        // With no orders, the shown pager page has an empty state with a start button.
        waitFor("the empty history") { shownInPager<View>(pager, R.id.button_container_button_start) != null }
        shownInPager<View>(pager, R.id.button_container_button_start)!!.performClick()
        assertTrue(history.isFinishing)
        // Robolectric does not pass results between activities by itself, so the finished
        // history's result code is delivered to MainView by hand, which must switch the pager to
        // the first tab, index 0.
        shadowOf(main).receiveResult(request, shadowOf(history).resultCode, null)
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
