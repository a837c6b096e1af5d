package id.dorbedor.digiapp.screen.main.address

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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

    private fun openSearch() = Robolectric.buildActivity(SearchAddressView::class.java,
        SearchAddressView.newIntent(app, LatLng(-6.3729, 106.8342), arrayListOf())).setup().get().also { screen ->
        waitFor("the saved addresses") { screen.findViewById<RecyclerView>(R.id.rvAddress).childCount > 1 }
    }

    @Test
    fun savedAddressIsReturnedToTheCaller() {
        val screen = openSearch()
        StartTest.shot(screen.window.decorView, "target/addresses.png")
        tapRow(screen.findViewById(R.id.rvAddress), "Office")
        val chosen = shadowOf(screen).resultIntent.getParcelableExtra<Address>("selected_address")!!
        assertEquals("Jl. Kemang Raya No.10, Jakarta Selatan", chosen.address)
    }

    @Test
    fun placeFoundOnTheMapIsSavedAsANewAddress() {
        val screen = openSearch()
        val before = screen.findViewById<RecyclerView>(R.id.rvAddress).adapter!!.itemCount
        tapRow(screen.findViewById(R.id.rvAddress), "Add a new address")
        val request = waitStarted(screen)
        val map = Robolectric.buildActivity(MapLocationView::class.java, request).setup().get()
        map.findViewById<EditText>(R.id.txtSearchPlace).setText("Blok")
        tapRow(map.findViewById(R.id.rvPlaces), "Blok M")
        map.findViewById<EditText>(R.id.txtAddressName).setText("Gym")
        StartTest.shot(map.window.decorView, "target/map-location.png")
        map.findViewById<android.view.View>(R.id.btnUseLocation).performClick()
        shadowOf(screen).receiveResult(request, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        waitFor("the new address") { screen.findViewById<RecyclerView>(R.id.rvAddress).adapter!!.itemCount == before + 1 && StartTest.texts(screen.findViewById(R.id.rvAddress)).contains("Gym") }
    }

    @Test
    fun addressIsMadeDefaultThenAnotherDeleted() {
        val list = openSearch().findViewById<RecyclerView>(R.id.rvAddress)
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { name in StartTest.texts(it) }
        row("Office").findViewById<android.view.View>(R.id.btnAddressDefault).performClick()
        waitFor("Office as default") { row("Office").findViewById<android.view.View>(R.id.lblAddressDefault).isShown }
        row("Home").findViewById<android.view.View>(R.id.btnAddressDelete).performClick()
        confirmDialog()
        waitFor("Home deleted") { (0 until list.childCount).none { "Home" in StartTest.texts(list.getChildAt(it)) } }
    }
}
