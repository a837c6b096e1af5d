/*
 * Covers the outlet list modes, the merchant's outlets and pre-order by period. Every test starts
 * from an address saved at Margonda. Each screen is built from its own factory intent, and the
 * test waits until the list has bound rows. The test then checks row texts or taps a row and
 * expects the next screen's intent from waitStarted. The rows helper joins the visible texts of
 * each bound row, so its checks cover only rows that are on screen.
 */
package id.dorbedor.digiapp.screen.main

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs2.saveAddress
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.screen.main.home.outletlist.OutletByMerchantView
import id.dorbedor.digiapp.screen.main.home.outletlist.OutletListView
import id.dorbedor.digiapp.screen.main.home.preorder.PreOrderView
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class OutletListTest : AppTest() {

    @Before
    fun atMargonda() = saveAddress(app, Address(address = "Margonda", latitude = "-6.3729", longitude = "106.8342"))

    /**
     * Only attached children are read, so rows lists the rows in view and not the whole adapter.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { StartTest.texts(list.getChildAt(it)).joinToString(" ") }

    @Test
    fun nearbyOutletsSearchAndMerchantOutlets() {
        val screen = Robolectric.buildActivity(OutletListView::class.java, OutletListView.newIntent(app)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerOutlet)
        // More than one bound row means the list holds more than a header or a single item.
        waitFor("nearby outlets") { list.childCount > 1 }
        StartTest.shot(screen.window.decorView, "target/outlets.png")
        // Warung Nusantara must come first in the list, ahead of every other outlet, for the saved
        // Margonda address.
        assertTrue(rows(list).first().contains("Warung Nusantara"))

        val search = screen.findViewById<EditText>(R.id.txtOutletSearch)
        search.setText("Kopi")
        // The search runs on the keyboard's search action, not on each change to the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The wait needs at least one row, and every visible row has to mention the search term.
        waitFor("the search result") { rows(list).isNotEmpty() && rows(list).all { it.contains("Kopi") } }

        // The first row's see-all button opens the merchant's outlet list.
        list.getChildAt(0).findViewById<View>(R.id.btnSeeAllOutlet).performClick()
        val merchant = Robolectric.buildActivity(OutletByMerchantView::class.java, waitStarted(screen)).setup().get()
        val outlets = merchant.findViewById<RecyclerView>(R.id.recyclerOutlet)
        waitFor("the merchant's outlets") { outlets.childCount > 1 }
        outlets.getChildAt(0).performClick()
        assertEquals(OutletView::class.java.name, waitStarted(merchant).component?.className)
    }

    @Test
    fun categoryPromoAndHotPromoModesListOutlets() {
        var promos: ArrayList<POSBannerPromo>? = null
        // The hot promos are fetched first, because the hot-promo mode's intent must carry them.
        BackendApi(app).getHotPromos(1) { list, _ -> promos = list }
        waitFor("the hot promos") { promos != null }
        // The same checks run for each mode: the list fills, and its first row opens OutletView.
        for (intent in listOf(
            OutletListView.newIntentOutletCategory(app, MenuCategory("frozenfood", "Frozen food", "frozenfood", true, true)),
            OutletListView.newIntentDigiDiskon(app),
            OutletListView.newIntentHotPromo(app, promos!!)
        )) {
            val screen = Robolectric.buildActivity(OutletListView::class.java, intent).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.recyclerOutlet)
            // The wait label names the intent's extra keys, so a timeout shows which mode failed.
            waitFor("outlets of ${intent.extras?.keySet()?.joinToString()}") { list.childCount > 0 }
            list.getChildAt(0).performClick()
            assertEquals(OutletView::class.java.name, waitStarted(screen).component?.className)
        }
    }

    @Test
    fun preOrderByPeriodOpensProductAfterCutOff() {
        val screen = Robolectric.buildActivity(PreOrderView::class.java, PreOrderView.newIntent(app)).setup().get()
        val chips = screen.findViewById<RecyclerView>(R.id.rv_filter)
        val products = screen.findViewById<RecyclerView>(R.id.rvPreOrder)
        waitFor("periods and products") { chips.childCount > 1 && products.childCount > 0 }
        StartTest.shot(screen.window.decorView, "target/preorder.png")
        // The unfiltered count is kept so that filtering can be shown to shrink the list.
        val all = products.adapter!!.itemCount
        chips.getChildAt(1).performClick()
        // The filtered count must be at least 1 and below the full count; with 6 products overall,
        // any count from 1 to 5 passes.
        waitFor("the period's products") { products.adapter!!.itemCount in 1 until all }
        // The period label takes the text of the chosen chip.
        assertEquals((chips.getChildAt(1) as TextView).text, screen.findViewById<TextView>(R.id.tv_filter_period).text)
        products.getChildAt(0).performClick()
        // After the cut-off a product tap first shows a dialog, and the product opens only once
        // that dialog is confirmed.
        confirmDialog()
        assertEquals(DetailProductView::class.java.name, waitStarted(screen).component?.className)
    }
}
