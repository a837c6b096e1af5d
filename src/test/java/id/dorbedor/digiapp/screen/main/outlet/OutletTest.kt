/*
 * Tests the outlet screen and what is reached from it under Robolectric: the overview, the menu
 * with its categories, search and paging, product details with modifiers, stock and limits, recent
 * orders, promos and pre-orders. Before each test the user is signed in and a delivery address is
 * saved. Screens the outlet starts are built by hand from the recorded intents, and the result of
 * adding a product is read back from the saved order through getPosOrder.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.prefs2.getPosOrder
import app.prefs2.saveAddress
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.home.preorder.PreOrderView
import id.dorbedor.digiapp.screen.main.home.outletlist.OutletListView
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiapp.shared.supportclasses.isReadyStock
import id.dorbedor.digiapp.shared.supportclasses.toIntOrDefault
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
class OutletTest : AppTest() {

    /**
     * Saves an address before any outlet opens, so the outlet screens have a location when they
     * load.
     */
    @Before
    fun atMargonda() {
        signIn()
        saveAddress(app, Address(address = "Margonda", latitude = "-6.3729", longitude = "106.8342"))
    }

    @Test
    fun overviewMenuProductAndCartCard() {
        val controller = openOutlet()
        val outlet = controller.get()
        waitFor("the overview") { StartTest.texts(outlet.window.decorView).any { it.contains("Margonda") } }
        // Page 1 of the pager holds the menu; the product and category lists fill only after
        // switching to it.
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val products = outlet.findViewById<RecyclerView>(R.id.rvProduct)
        waitFor("the menu") { products.childCount > 0 && outlet.findViewById<RecyclerView>(R.id.rvCategory).childCount > 0 }
        val promos = outlet.findViewById<RecyclerView>(R.id.rvPromo)
        waitFor("the promo carousel") { promos.isShown && promos.childCount > 0 }
        assertEquals("Fried rice 20% off", promos.getChildAt(0).findViewById<TextView>(R.id.lblBannerName).text.toString())
        StartTest.shot(outlet.window.decorView, "target/outlet-menu.png")

        tapRow(products, "Nasi Goreng")
        val product = Robolectric.buildActivity(DetailProductView::class.java, waitStarted(outlet)).setup().get()
        waitFor("the modifiers") { product.findViewById<View>(R.id.linModifier).isShown }
        StartTest.shot(product.window.decorView, "target/product.png")
        tapText(product.window.decorView, "Hot \n+ Rp 0")
        tapText(product.window.decorView, "Fried egg \n+ Rp 5.000")
        product.findViewById<View>(R.id.imgPlus).performClick()
        product.findViewById<EditText>(R.id.etNotes).setText("No pickles")
        // With two of the product, Rp 60.000 is Rp 30.000 each, which includes the Rp 5.000 fried
        // egg; the hot option adds nothing.
        assertEquals("Rp 60.000", product.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        product.findViewById<View>(R.id.btnAddCart).performClick()
        // Adding to the cart closes the product screen and saves one line with quantity 2.
        assertTrue(product.isFinishing)
        assertEquals(2, getPosOrder(app).listProduct.single().qty)

        // Pausing and resuming the outlet makes it read the saved order again, which brings up the
        // cart card.
        controller.pause().resume()
        waitFor("the cart card") { outlet.findViewById<View>(R.id.cardViewCart).isShown }
        outlet.findViewById<View>(R.id.layoutCart).performClick()
        assertEquals(CartView::class.java.name, waitStarted(outlet).component?.className)
    }

    @Test
    fun stockCapsTheCountAndAnotherOutletEmptiesTheCart() {
        val tea = openProduct(openOutlet().get(), "Es Teh Manis")
        // Four taps on plus stop at 3, the stock on hand, and show the stock alert.
        repeat(4) { tea.findViewById<View>(R.id.imgPlus).performClick() }
        assertEquals("3", tea.findViewById<EditText>(R.id.etCounter).text.toString())
        assertTrue(tea.findViewById<View>(R.id.lblAlertStock).isShown)
        tea.findViewById<View>(R.id.btnAddCart).performClick()
        assertEquals("Warung Nusantara Margonda", getPosOrder(app).outlet.name)

        val coffee = openProduct(openOutlet(1).get(), "Americano")
        coffee.findViewById<View>(R.id.btnAddCart).performClick()
        // Adding from a different outlet asks first; confirming empties the cart, leaving only the
        // new product.
        confirmDialog()
        assertEquals(listOf("Americano"), getPosOrder(app).listProduct.map { it.name })
    }

    @Test
    fun menuSearchCategoriesAndOrderType() {
        val outlet = openOutlet().get()
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val products = outlet.findViewById<RecyclerView>(R.id.rvProduct)
        val categories = outlet.findViewById<RecyclerView>(R.id.rvCategory)
        waitFor("the menu") { products.childCount > 0 && categories.childCount > 1 }
        tapText(categories, "Drinks")
        // Picking the drinks category narrows the list to a single product.
        waitFor("the drinks") { products.adapter!!.itemCount == 1 }
        assertTrue("Es Teh Manis" in StartTest.texts(products.getChildAt(0)))

        tapText(categories, "See all")
        val search = outlet.findViewById<EditText>(R.id.etSearch)
        search.setText("nasi")
        // The search runs on the keyboard's search action, not while typing, so the action is sent
        // by hand.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        waitFor("the search result") { products.adapter!!.itemCount == 2 }

        outlet.findViewById<View>(R.id.selectedOrderType).performClick()
        tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rvOrderType), "Take away")
        assertEquals(listOf("Take away"), StartTest.texts(outlet.findViewById(R.id.selectedOrderType)))
    }

    @Test
    fun recentOrdersReorderAndSeeAll() {
        // Four paid orders give the outlet's recent-orders list enough entries to show.
        repeat(4) { server.store.pay(placeOrder()) }
        val outlet = openOutlet().get()
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        tapRow(outlet.findViewById(R.id.rvRecentOrder), "Mie Ayam")
        val reorder = Robolectric.buildActivity(DetailProductView::class.java, waitStarted(outlet, DetailProductView::class.java)).setup().get()
        waitFor("the product to order again") { reorder.findViewById<TextView>(R.id.tvNameProduct).text == "Mie Ayam" }

        outlet.findViewById<View>(R.id.lblRecentTitleAll).performClick()
        val all = Robolectric.buildActivity(ProductListView::class.java, waitStarted(outlet, ProductListView::class.java)).setup().get()
        StartTest.shot(all.window.decorView, "target/recent-all.png")
        val list = all.findViewById<RecyclerView>(R.id.rv_recent)
        // The full recent list filters as text is typed, with no search action; nothing matches
        // "nasi" and the "mie" row can then be tapped.
        all.findViewById<EditText>(R.id.search_edit_text).setText("nasi")
        assertEquals(0, list.adapter!!.itemCount)
        all.findViewById<EditText>(R.id.search_edit_text).setText("mie")
        tapRow(list, "Mie Ayam")
        waitStarted(all, DetailProductView::class.java)
    }

    @Test
    fun hotPromoOpensItsProductToBuyNowAndPreOrdersStayApart() {
        val main = Robolectric.buildActivity(MainView::class.java).setup().get()
        // The hot promo opens its outlet, and the outlet straight away opens the promo's product.
        tapRow(main.findViewById(R.id.rvHotPromo), "Fried rice 20% off")
        val outlet = Robolectric.buildActivity(OutletView::class.java, waitStarted(main, OutletView::class.java)).setup().get()
        val promo = Robolectric.buildActivity(DetailProductView::class.java, waitStarted(outlet, DetailProductView::class.java)).setup().get()
        waitFor("the promo product") { promo.findViewById<TextView>(R.id.tvNameProduct).text == "Nasi Goreng" }
        assertTrue(promo.findViewById<View>(R.id.imgPromo).isShown)
        tapText(promo.window.decorView, "Hot \n+ Rp 0")
        // Buy now adds the product and goes to the cart at once.
        promo.findViewById<View>(R.id.btnBuyNow).performClick()
        waitStarted(promo, CartView::class.java)
        assertEquals(listOf("Nasi Goreng"), getPosOrder(app).listProduct.map { it.name })

        val preOrders = Robolectric.buildActivity(PreOrderView::class.java, PreOrderView.newIntent(app)).setup().get()
        // Each pre-order product needs a confirmation before its page opens, and is bought with
        // buy now.
        fun buyPreOrder(name: String): DetailProductView {
            tapRow(preOrders.findViewById(R.id.rvPreOrder), name)
            confirmDialog()
            val product = Robolectric.buildActivity(DetailProductView::class.java, waitStarted(preOrders, DetailProductView::class.java)).setup().get()
            product.findViewById<View>(R.id.btnBuyNow).performClick()
            return product
        }
        buyPreOrder("Dimsum Ayam Beku")
        // Confirms the first pre-order, after which it is the cart's only product.
        confirmDialog()
        assertEquals(listOf("Dimsum Ayam Beku"), getPosOrder(app).listProduct.map { it.name })
        val other = buyPreOrder("Rendang Beku")
        // A pre-order from another period is refused with a message and the cart keeps the first
        // one.
        assertTrue(other.getString(R.string.failed_add_preorder_period) in StartTest.texts(dialog().window!!.decorView))
        assertEquals(listOf("Dimsum Ayam Beku"), getPosOrder(app).listProduct.map { it.name })
    }

    @Test
    fun overviewCallsChatsAndShowsTheWay() {
        val outlet = openOutlet().get()
        // Taps a contact and returns the data of the intent it started; the first call is wrapped
        // in waitFor because the contacts may not have loaded yet.
        fun opened(button: Int): String? {
            outlet.findViewById<View>(button).performClick()
            return waitStarted(outlet).data?.toString()
        }
        waitFor("the customer-service contacts") { opened(R.id.constOutletPhone) == "tel:0215550100" }
        assertEquals("https://api.whatsapp.com/send?phone=6281255500100", opened(R.id.constOutletWhatsapp))
        assertEquals("http://maps.google.com/maps?q=loc:-6.37,106.832", opened(R.id.constOutletLocation))
    }

    @Test
    fun aVariantIsChosenBeforeItsProductShows() {
        val outlet = openOutlet(1).get()
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        tapRow(outlet.findViewById(R.id.rvProduct), "Kopi Susu")
        val product = Robolectric.buildActivity(DetailProductView::class.java, waitStarted(outlet, DetailProductView::class.java)).setup().get()
        // A product with variants asks for one in a dialog before its page shows; choosing the
        // second sets the name and the price.
        chooseInDialog(1)
        assertEquals("Kopi Susu Large", product.findViewById<TextView>(R.id.tvNameProduct).text)
        assertEquals("Rp 24.000", product.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
    }

    @Test
    fun menuLoadsTheNextTenAtTheBottom() {
        val outlet = openOutlet(1).get()
        outlet.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val products = outlet.findViewById<RecyclerView>(R.id.rvProduct)
        // Reads names from the adapter's own list, dropping empty names, so only loaded products
        // are counted, not what is on screen.
        val names = { (products.adapter as ListProdukAdapter?)?.listProduct.orEmpty().map { it.name }.filter { it.isNotEmpty() } }
        waitFor("the first ten") { names().size == 10 }
        // The list scrolls inside a NestedScrollView, so paging is set off by scrolling that view,
        // found by walking up the parents.
        val scroll = generateSequence(products.parent) { it.parent }.filterIsInstance<androidx.core.widget.NestedScrollView>().first()
        // A next page that fails is asked for again at the next scroll to the bottom.
        val port = java.net.URI(server.baseUrl).port
        // With the server stopped the next page fails and an error dialog shows; it is closed, and
        // the server is started again on the same port so the app's address still reaches it.
        server.stop()
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight)
        dialog().dismiss()
        server = backend.StandInServer().start(port)
        // Scrolling up and back down makes a fresh bottom scroll, and the failed page is asked for
        // again.
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight)
        // Ten from the first page plus one from the next makes 11.
        waitFor("the next page") { names().size == 11 }
        // After two more seconds the list must still hold 11 with the new product, so the page is
        // neither lost nor loaded twice.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        waitFor("the page kept") { names().size == 11 && "Tahu Crispy" in names() }
    }

    @Test
    fun decimalStockAndPricesAreReadAsNumbers() {
        // Text with a decimal part still reads as a number: "15000.5" gives 15000, and stock "2.5"
        // counts as in stock.
        assertEquals(15000, "15000.5".toIntOrDefault())
        assertTrue("2.5".isReadyStock())
    }

    @Test
    fun moreThanTheTransactionLimitIsRefused() {
        val coffee = openProduct(openOutlet(1).get(), "Americano")
        // Two taps take the count past the limit of 2 named in the message; adding is refused and
        // the cart stays empty.
        repeat(2) { coffee.findViewById<View>(R.id.imgPlus).performClick() }
        coffee.findViewById<View>(R.id.btnAddCart).performClick()
        assertTrue("You can order at most 2 of this item." in StartTest.texts(dialog().window!!.decorView))
        assertEquals(0, getPosOrder(app).listProduct.size)
    }
}
