package id.dorbedor.digiapp

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import android.app.Activity
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.prefs2.saveUser
import app.prefs2.setBaseURL
import id.dorbedor.digiapp.model.callbacks.BackendApi
import org.robolectric.shadows.ShadowDialog
import backend.StandInServer
import org.junit.After
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.prefs2.saveAddress
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.screen.main.home.outletlist.OutletListView
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiresto.R
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Each test runs the app against a fresh stand-in server on this machine. */
abstract class AppTest {
    lateinit var server: StandInServer
    val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StandInServer().start()
        app.setBaseURL(server.baseUrl)
    }

    /**
     * Waits for the app's calls still under way (OkHttp names a calling thread after its URL) and runs their answers on this
     * test's main looper: an answer posted later would run in the next test's start-up, before that test's app exists.
     */
    @After
    fun stopServer() {
        repeat(400) {
            val calling = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }
            shadowOf(Looper.getMainLooper()).idle()
            if (!calling) return server.stop()
            Thread.sleep(10)
        }
        server.stop()
    }

    /** Signs the seeded member in through the app's own call, as the PIN screen does. */
    fun signIn(phone: String = "081234567890", pin: String = "123456") {
        var done = false
        BackendApi(app).login(phone, pin) { user, _ -> saveUser(app, user); done = true }
        waitFor("sign-in") { done }
    }

    /** The dialog in front, once it shows. */
    fun dialog(): AlertDialog {
        waitFor("a dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Taps the dialog's main button. */
    fun confirmDialog() {
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a row of the list dialog in front. */
    fun chooseInDialog(index: Int) {
        val list: ListView = dialog().listView
        list.performItemClick(list.getChildAt(index) ?: list, index, list.getItemIdAtPosition(index))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the visible view that shows exactly this text. */
    fun tapText(root: android.view.View, text: String) {
        fun find(v: android.view.View): android.view.View? = when {
            v is android.widget.TextView && v.text.toString() == text && v.isShown -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        (find(root) ?: fail("No view shows \"$text\"").let { root }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list's rows that show this text. */
    fun rows(list: android.view.ViewGroup, text: String) = (0 until list.childCount).map { list.getChildAt(it) }.filter { row -> StartTest.texts(row).any { text in it } }

    /** The view with this id on the pager's page that is shown, if one is. */
    fun <T : android.view.View> shownInPager(pager: android.view.ViewGroup, id: Int): T? = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<T>(id) }.firstOrNull { it.isShown }

    /** Waits for the list's row that shows this text, and taps it. */
    fun tapRow(list: androidx.recyclerview.widget.RecyclerView, text: String) {
        waitFor("a row with \"$text\"") { rows(list, text).isNotEmpty() }
        rows(list, text).first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the activity to start another (of the given screen, passing over others), and returns that intent. */
    fun waitStarted(activity: Activity, screen: Class<*>? = null): android.content.Intent {
        var intent: android.content.Intent? = null
        waitFor("a screen to open") { intent = started(activity); intent != null && (screen == null || intent?.component?.className == screen.name) }
        return intent!!
    }

    /** The next activity that the given one started. */
    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Runs the main looper until the condition holds, while the network answers. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }

    /** Opens the nearest outlet from the outlet list, for dine-in as chosen on the landing screen. */
    fun openOutlet(row: Int = 0): ActivityController<OutletView> {
        val list = Robolectric.buildActivity(OutletListView::class.java, OutletListView.newIntent(app)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerOutlet)
        waitFor("nearby outlets") { rows.childCount > 1 }
        rows.getChildAt(row).performClick()
        val outlet = waitStarted(list).getParcelableExtra<POSOutlet>("outlet")!!.apply { selectedOrderMethod = "dineIn" }
        return Robolectric.buildActivity(OutletView::class.java, OutletView.newIntent(app, outlet)).setup()
    }

    /** Opens the named product from the outlet's menu tab. */
    fun openProduct(outlet: OutletView, name: String): DetailProductView {
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        tapRow(outlet.findViewById(R.id.rvProduct), name)
        return Robolectric.buildActivity(DetailProductView::class.java, waitStarted(outlet)).setup().get()
    }

    /** Puts a dine-in Nasi Goreng with its required spiciness in the cart, through the product screen. */
    fun fillCart() {
        saveAddress(app, Address(address = "Margonda", latitude = "-6.3729", longitude = "106.8342"))
        openProduct(openOutlet().get(), "Nasi Goreng").findViewById<android.view.View>(R.id.btnAddCart).performClick()
    }

    /** Places a dine-in order of Mie Ayam through the app's own cart calls, and returns its receipt. */
    fun placeOrder(qty: Int = 1, modifiers: ArrayList<id.dorbedor.digiapp.model.ModifierCart> = arrayListOf(), payment: String = "transfer_mandiri"): String {
        val api = BackendApi(app)
        var receipt = ""
        api.createCartSession(id.dorbedor.digiapp.model.ParamCartNew("Warung Nusantara Margonda", "dineIn", payment,
            arrayListOf(id.dorbedor.digiapp.model.ProductCart("p2", modifiers, "", qty)), latitude = -6.3729, longitude = 106.8342)) { data, _ ->
            api.checkout(data.sessionId) { checkout, _ -> receipt = checkout.receiptCode }
        }
        waitFor("the order") { receipt.isNotEmpty() }
        return receipt
    }
}
