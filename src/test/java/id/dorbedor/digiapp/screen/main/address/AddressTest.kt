/*
 * Tests the address search screen, the map picker and the profile's address list for a signed-in
 * member, with each test started from signIn. openSearch starts the search screen at the Margonda
 * coordinates with no addresses passed in, and waits until the saved addresses have bound. The
 * screen's answers are read back from the activity's result intent. Answers from the map picker
 * are delivered by hand with receiveResult, because Robolectric does not return them itself.
 */
package id.dorbedor.digiapp.screen.main.address

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.prefs2.logOut
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AddressTest : AppTest() {

    @Before
    fun signedIn() = signIn()

    /**
     * The address list is handed in empty, so any rows that appear come from loading, and the wait
     * needs more than one row.
     */
    private fun openSearch() = Robolectric.buildActivity(SearchAddressView::class.java,
        SearchAddressView.newIntent(app, LatLng(-6.3729, 106.8342), arrayListOf())).setup().get().also { screen ->
        waitFor("the saved addresses") { screen.findViewById<RecyclerView>(R.id.rvAddress).childCount > 1 }
    }

    @Test
    fun savedAddressIsReturnedToTheCaller() {
        val screen = openSearch()
        StartTest.shot(screen.window.decorView, "target/addresses.png")
        tapRow(screen.findViewById(R.id.rvAddress), "Office")
        // Tapping a saved address sets it as the screen's result under selected_address.
        val chosen = shadowOf(screen).resultIntent.getParcelableExtra<Address>("selected_address")!!
        assertEquals("Jl. Kemang Raya No.10, Jakarta Selatan", chosen.address)
    }

    @Test
    fun placeFoundOnTheMapIsSavedAsANewAddress() {
        val screen = openSearch()
        // The count before adding lets the wait check for exactly one new row.
        val before = screen.findViewById<RecyclerView>(R.id.rvAddress).adapter!!.itemCount
        // The "Add a new address" row starts the map picker, and its intent is kept so the result
        // can be matched to it.
        tapRow(screen.findViewById(R.id.rvAddress), "Add a new address")
        val request = waitStarted(screen)
        val map = Robolectric.buildActivity(MapLocationView::class.java, request).setup().get()
        map.findViewById<EditText>(R.id.txtSearchPlace).setText("Blok")
        // Typing "Blok" fills the place suggestions, and the "Blok M" row is chosen from them.
        tapRow(map.findViewById(R.id.rvPlaces), "Blok M")
        map.findViewById<EditText>(R.id.txtAddressName).setText("Gym")
        StartTest.shot(map.window.decorView, "target/map-location.png")
        map.findViewById<android.view.View>(R.id.btnUseLocation).performClick()
        // The map picker's result code and intent go back to the search screen, which then adds
        // the new address.
        shadowOf(screen).receiveResult(request, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        waitFor("the new address") { screen.findViewById<RecyclerView>(R.id.rvAddress).adapter!!.itemCount == before + 1 && StartTest.texts(screen.findViewById(R.id.rvAddress)).contains("Gym") }
    }

    @Test
    fun addressIsMadeDefaultThenAnotherDeleted() {
        val list = openSearch().findViewById<RecyclerView>(R.id.rvAddress)
        // row returns the first bound row whose text includes the name, and it throws when no such
        // row is in view.
        fun row(name: String) = rows(list, name).first()
        row("Office").findViewById<android.view.View>(R.id.btnAddressDefault).performClick()
        // The default label on the Office row shows that the change reached the list.
        waitFor("Office as default") { row("Office").findViewById<android.view.View>(R.id.lblAddressDefault).isShown }
        row("Home").findViewById<android.view.View>(R.id.btnAddressDelete).performClick()
        // Deleting asks for confirmation, so the row disappears only after the dialog is
        // confirmed.
        confirmDialog()
        waitFor("Home deleted") { rows(list, "Home").isEmpty() }
    }

    @Test
    fun addressesFromTheProfileComeBackWithTheirChanges() {
        val main = Robolectric.buildActivity(id.dorbedor.digiapp.screen.main.MainView::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.profileMenuAddress).performClick()
        val screen = Robolectric.buildActivity(AddressView::class.java, waitStarted(main, AddressView::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvAddress)
        waitFor("the saved addresses") { list.childCount > 1 }
        StartTest.shot(screen.window.decorView, "target/address-view.png")
        val office = rows(list, "Office").first()
        office.findViewById<android.view.View>(R.id.btnAddressDefault).performClick()
        // The server store must mark Office as the default, which shows the change was sent and
        // not only drawn.
        waitFor("Office as default") { server.store.user("081234567890")!!.getJSONArray("addresses").let { a ->
            (0 until a.length()).any { a.getJSONObject(it).getString("name") == "Office" && a.getJSONObject(it).getBoolean("is_default") } } }
        // Going back returns the edited addresses to the caller under list_address.
        screen.onBackPressed()
        val returned = shadowOf(screen).resultIntent.getParcelableArrayListExtra<Address>("list_address")!!
        // single fails unless exactly one returned address is the default, and that one must be
        // Office.
        assertEquals("Office", returned.single { it.isDefault }.name)
    }

    @Test
    fun currentLocationIsReturnedAndSavingAsksASignedOutUserToSignIn() {
        val screen = openSearch()
        screen.findViewById<android.view.View>(R.id.layoutCurrentLocation).performClick()
        // The current-location row returns the coordinates the screen was opened with, as a string
        // latitude.
        assertEquals("-6.3729", shadowOf(screen).resultIntent.getParcelableExtra<Address>("selected_address")!!.latitude)

        // After logOut a fresh search screen is built, so it starts without a signed-in member.
        app.logOut()
        val signedOut = Robolectric.buildActivity(SearchAddressView::class.java, SearchAddressView.newIntent(app, LatLng(-6.3729, 106.8342), arrayListOf())).setup().get()
        signedOut.findViewById<android.view.View>(R.id.tvAddAddress).performClick()
        confirmDialog()
        // Adding an address while signed out asks to sign in first, and confirming the dialog
        // opens InputPinView.
        assertEquals(id.dorbedor.digiapp.screen.auth.InputPinView::class.java.name, waitStarted(signedOut).component?.className)
    }
}
