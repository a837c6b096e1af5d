/*
 * Drives the cart screen end to end under Robolectric against the test server held in server, from
 * a signed-in user with a filled cart to a placed order. Robolectric records the activities a
 * screen starts but does not launch them, so each step takes the started intent with waitStarted,
 * builds that screen by hand, and passes back the result of a screen that returns one with
 * receiveResult. quoted is the sync point: after any change that re-prices the cart, a test waits
 * for the new quote before it reads amounts or checks out. Assertions read the screens' text, the
 * stored order from getPosOrder and the server's transaction store.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.prefs2.deleteOrder
import app.prefs2.getPosOrder
import app.prefs2.logOut
import app.prefs2.saveOrder
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Native graphics let StartTest.shot render real screenshots, and the qualifiers fix the screen at
 * 400 by 800 dp so the layouts in those shots and the visibility checks do not depend on the
 * default device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class CartTest : AppTest() {

    /**
     * Runs before every test, so each one opens the cart signed in and with items already saved;
     * tests that need a different cart call deleteOrder first.
     */
    @Before
    fun cartWithNasiGoreng() {
        signIn()
        fillCart()
    }

    /**
     * setup() takes the activity through create, start and resume, so the cart is live and has
     * sent its first requests when this returns.
     */
    private fun openCart() = Robolectric.buildActivity(CartView::class.java, CartView.newIntent(app)).setup()

    /** Waits until the quote asked for last has come back and is shown. */
    private fun quoted(cart: CartView) = waitFor("the priced quote") {
        // The progress check tells a request still in flight apart from detail rows left over from
        // an earlier quote; the row count alone could pass before the latest answer has come back.
        !cart.findViewById<View>(R.id.progressPaymentDetail).isShown && cart.findViewById<LinearLayout>(R.id.llPaymentDetail).childCount > 0
    }

    /** Picks the payment method from the cart's menu screen and hands the choice back. */
    private fun choosePayment(cart: CartView, title: String) {
        // The click starts the payment menu screen, which chooseInMenu then builds from the
        // recorded intent.
        cart.findViewById<View>(R.id.cartPaymentMethod).performClick()
        chooseInMenu(cart, title)
    }

    /** Picks the row with this title on the menu screen that the cart opened, and hands it back. */
    private fun chooseInMenu(cart: CartView, title: String) {
        // Built from the exact intent the cart started, so the menu gets the same extras and the
        // result can be matched to the same request.
        val request = waitStarted(cart, CartMenuView::class.java)
        val menu = Robolectric.buildActivity(CartMenuView::class.java, request).setup().get()
        val list = menu.findViewById<ListView>(R.id.listCartMenu)
        waitFor("the choices") { list.count > 0 }
        // A row matches if its text contains the title, so "Transfer to Mandiri" picks the first
        // such row; first throws if no row matches, which fails the test.
        list.performItemClick(list, (0 until list.count).first { title in list.getItemAtPosition(it).toString() }, 0)
        // Feeds the menu's result code and intent back to the cart as if the menu had finished,
        // which is how the cart learns the choice.
        shadowOf(cart).receiveResult(request, shadowOf(menu).resultCode, shadowOf(menu).resultIntent)
    }

    /**
     * The order type list lives in the dialog the button opens, so it is found through the latest
     * dialog rather than the cart's views.
     */
    private fun changeOrderType(cart: CartView, type: String) {
        cart.findViewById<View>(R.id.btnChangeOrderMethod).performClick()
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvOrderType), type)
    }

    /** Checks out, filling the dine-in details when the cart asks for them. */
    private fun checkout(cart: CartView) {
        // On a dine-in order the first checkout does not place the order: after a confirmation it
        // asks for the party size, and only once the order info is shown and the cart has
        // re-quoted does the second click and confirmation place it.
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
        dialog().findViewById<EditText>(R.id.txtPax)!!.setText("2")
        confirmDialog()
        waitFor("the order info") { cart.findViewById<TextView>(R.id.lblDineInValue).text.isNotEmpty() }
        quoted(cart)
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
    }

    /**
     * Applying a voucher re-prices the cart, so the helper waits for the new quote before any test
     * reads the discount.
     */
    private fun applyVoucher(cart: CartView, code: String) {
        cart.findViewById<EditText>(R.id.txtVoucherCode).setText(code)
        cart.findViewById<View>(R.id.btnVoucherApply).performClick()
        quoted(cart)
    }

    @Test
    fun rejectedVoucherIsNamedAndCreditPaysAtOnce() {
        val cart = openCart().get()
        choosePayment(cart, "DigiCredit")
        quoted(cart)
        applyVoucher(cart, "NOPE")
        // The rejection is shown in a dialog that names the code, and must be dismissed before the
        // next voucher can be tried.
        assertTrue(StartTest.texts(dialog().window!!.decorView).any { "NOPE" in it })
        confirmDialog()
        applyVoucher(cart, "KREDIT15")
        assertTrue(cart.findViewById<View>(R.id.rvAppliedVoucher).isShown)
        StartTest.shot(cart.window.decorView, "target/cart-voucher.png")
        // The discount line is matched as exact text, including the minus sign and the thousands
        // dot of the rupiah format.
        assertTrue(StartTest.texts(cart.findViewById(R.id.llPaymentDetail)).contains("- Rp 3.750"))

        // With credit the order is paid at checkout, so the cart goes straight to the receipt
        // screen with no billing step between.
        checkout(cart)
        val nota = Robolectric.buildActivity(NotaView::class.java, waitStarted(cart)).setup().get()
        waitFor("the paid receipt") { nota.findViewById<TextView>(R.id.lblNotaReceipt).text.isNotEmpty() }
        // A placed and paid order leaves the saved cart empty.
        assertEquals(0, getPosOrder(app).listProduct.size)
        nota.findViewById<View>(R.id.btnNotaFavorite).performClick()
        waitFor("the favourite saved") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == nota.getString(R.string.nota_favorite_saved) }
    }

    @Test
    fun dineInCheckoutByTransferShowsBillingThenReceipt() {
        val controller = openCart()
        val cart = controller.get()
        choosePayment(cart, "Transfer to Mandiri")
        quoted(cart)
        // Applying the note sends it with the quote; typing the same text again afterwards hides
        // the apply button, which shows the quote already holds that note.
        cart.findViewById<EditText>(R.id.txtNotes).setText("No chili")
        cart.findViewById<View>(R.id.btnNotesApply).performClick()
        quoted(cart)
        cart.findViewById<EditText>(R.id.txtNotes).setText("No chili")
        assertTrue("the quote keeps the note", !cart.findViewById<View>(R.id.btnNotesApply).isShown)
        StartTest.shot(cart.window.decorView, "target/cart.png")

        checkout(cart)
        val billingIntent = waitStarted(cart)
        val billing = Robolectric.buildActivity(BillingView::class.java, billingIntent).setup().get()
        StartTest.shot(billing.window.decorView, "target/billing.png")
        assertTrue(StartTest.texts(billing.window.decorView).contains("1230004567890"))
        // The copy button is on the billing row whose text holds the account number, and tapping
        // it must put exactly that number on the clipboard.
        rows(billing.findViewById(R.id.rvBilling), "1230004567890").first().findViewById<View>(R.id.btnCopyBillingPendingValue).performClick()
        assertEquals("1230004567890", app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        // Paying on the server side stands for the user paying by transfer; the billing screen
        // learns of it only when the cart is shown again.
        val receipt = server.store.transactions.first().getString("receiptCode")
        server.store.pay(receipt)
        billing.onBackPressed()
        // The pause, result and resume follow the order Android uses when an activity comes back
        // with a result, so the cart checks the payment on resume and then starts the receipt.
        controller.pause()
        shadowOf(cart).receiveResult(billingIntent, shadowOf(billing).resultCode, shadowOf(billing).resultIntent)
        controller.resume()
        val notaIntent = waitStarted(cart)
        val nota = Robolectric.buildActivity(NotaView::class.java, notaIntent).setup().get()
        // The receipt screen shows the receipt code of the transaction that was just paid.
        waitFor("the receipt") { nota.findViewById<TextView>(R.id.lblNotaReceipt).text == receipt }
        StartTest.shot(nota.window.decorView, "target/nota.png")
        assertEquals(0, getPosOrder(app).listProduct.size)

        // Backing out of the receipt returns to the cart, which does not open it again.
        controller.pause()
        // A cancelled result from the receipt stands for the user backing out of it.
        shadowOf(cart).receiveResult(notaIntent, Activity.RESULT_CANCELED, null)
        controller.resume()
        // About half a second of looper runs gives any delayed work time to start a screen; none
        // must be started.
        repeat(50) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(null, started(cart))
    }

    @Test
    fun aProductWithOtherModifiersIsALineOfItsOwn() {
        // Starts from an empty cart so only the three adds below are counted.
        deleteOrder(app)
        // Every add uses the same product id and differs only in its modifier ids, so any merging
        // is decided by the modifiers alone.
        fun add(vararg ids: Int) = app.saveOrder(id.dorbedor.digiapp.model.POSProduct(id = "p1", qty = 1,
            modifiers = ArrayList(ids.map { id.dorbedor.digiapp.model.POSModifier(id = it, qty = 1) }), listIdModifier = ArrayList(ids.toList())), id.dorbedor.digiapp.model.POSOutlet())
        add(1, 2)
        add(1)
        add(1, 2)
        // Adding (1,2), then (1), then (1,2) again merges the two equal lists into one line of
        // quantity 2 and keeps (1) as its own line of quantity 1, in the order first added.
        assertEquals(listOf(listOf(1, 2) to 2, listOf(1) to 1), getPosOrder(app).listProduct.map { it.listIdModifier to it.qty })
    }

    @Test
    fun moreOfALineIsRepricedAndDeletingTheLastLineClosesTheCart() {
        val cart = openCart().get()
        choosePayment(cart, "Transfer to Mandiri")
        quoted(cart)
        // The first child of the item list is the cart's only line.
        val line = cart.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCartItem).getChildAt(0)
        line.findViewById<View>(R.id.btnCartItemPlus).performClick()
        // One more of the line must show up in the re-priced quote as Rp 50.000.
        waitFor("the new quote") { StartTest.texts(cart.findViewById(R.id.llPaymentDetail)).contains("Rp 50.000") }

        // The row is looked up again because the list has been bound afresh since the quote
        // changed.
        cart.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCartItem).getChildAt(0).findViewById<View>(R.id.btnCartItemEdit).performClick()
        val request = waitStarted(cart, id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView::class.java)
        val edit = Robolectric.buildActivity(id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView::class.java, request).setup().get()
        // The option text carries a line break and its added price, and is matched exactly as
        // shown.
        tapText(edit.window.decorView, "Hot \n+ Rp 0")
        edit.findViewById<View>(R.id.btnAddCart).performClick()
        // The product screen gives only a result code; the cart reads the edited line from the
        // saved order, not from an intent.
        shadowOf(cart).receiveResult(request, shadowOf(edit).resultCode, null)
        waitFor("the edited line") { StartTest.texts(cart.findViewById(R.id.rvCartItem)).any { "Hot" in it } }
        quoted(cart)
        // Editing the modifiers replaces the line and keeps its quantity of 2 rather than adding a
        // new line.
        assertEquals(listOf(2), getPosOrder(app).listProduct.map { it.qty })

        cart.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCartItem).getChildAt(0).findViewById<View>(R.id.btnCartItemDelete).performClick()
        confirmDialog()
        // Idling a full second lets the delayed steps after the delete run, ending with the cart
        // finishing itself once nothing is left.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(cart.isFinishing)
        assertEquals(0, getPosOrder(app).listProduct.size)
    }

    @Test
    fun deliveryNeedsACourierAndAnUnpaidOrderIsCancelledFirst() {
        // Leaves an unpaid transaction on the server before the cart opens, so the checkout below
        // meets it.
        val unpaid = placeOrder()
        val cart = openCart().get()
        changeOrderType(cart, "Delivery")
        choosePayment(cart, "Transfer to Mandiri")
        quoted(cart)
        // The first checkout on a delivery order asks for confirmation and then opens the courier
        // menu instead of placing the order.
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
        chooseInMenu(cart, "Same day")
        assertTrue("Same day" in StartTest.texts(cart.findViewById(R.id.cartDelivery)))
        quoted(cart)
        StartTest.shot(cart.window.decorView, "target/cart-delivery.png")

        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
        // The second checkout warns about the earlier unpaid order; confirming cancels it on the
        // server and goes on to billing.
        assertTrue(StartTest.texts(dialog().window!!.decorView).any { "unpaid order by" in it })
        confirmDialog()
        waitStarted(cart, BillingView::class.java)
        assertEquals("cancelled", server.store.transaction(unpaid)!!.getString("status"))
        // The new order is sent with the delivery sales type.
        assertEquals("onlineDriver", server.store.transactions.first().getString("salesType"))
    }

    @Test
    fun deliveryBelowTheMerchantMinimumIsStopped() {
        deleteOrder(app)
        // A cart holding only this tea is below the outlet's delivery minimum, so checkout stops
        // at the first click with a message giving the minimum.
        openProduct(openOutlet().get(), "Es Teh Manis").findViewById<View>(R.id.btnAddCart).performClick()
        val cart = openCart().get()
        changeOrderType(cart, "Delivery")
        choosePayment(cart, "Transfer to Mandiri")
        quoted(cart)
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        assertTrue(StartTest.texts(dialog().window!!.decorView).contains("The smallest order here is Rp 25.000."))
    }

    @Test
    fun driveThruAsksForTheVehicleAndAnEWalletOpensItsPaymentPage() {
        deleteOrder(app)
        // Outlet 1 is another outlet with its own menu, and adding there needs no confirmation
        // because the cart was emptied first.
        openProduct(openOutlet(1).get(), "Americano").findViewById<View>(R.id.btnAddCart).performClick()
        val cart = openCart().get()
        changeOrderType(cart, "Drive thru")
        choosePayment(cart, "E-wallet")
        quoted(cart)
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
        // Drive-thru asks for the vehicle in place of the party size; all three fields are filled
        // before confirming.
        dialog().findViewById<EditText>(R.id.txtVehicleType)!!.setText("Car")
        dialog().findViewById<EditText>(R.id.txtVehicleColor)!!.setText("Red")
        dialog().findViewById<EditText>(R.id.txtVehicleNumber)!!.setText("B 1234 XY")
        confirmDialog()
        waitFor("the vehicle") { "B 1234 XY" in cart.findViewById<TextView>(R.id.lblDineInValue).text }
        quoted(cart)
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
        // Read lazily, since the transaction appears on the server only after checkout has been
        // handled.
        val receipt = { server.store.transactions.firstOrNull()?.getString("receiptCode") }
        waitFor("the order") { receipt() != null }
        // An e-wallet order opens a payment page whose address ends in the receipt code of the new
        // transaction.
        assertEquals("https://pay.digiresto.example/${receipt()}", waitStarted(cart).data.toString())
        assertEquals("driveThru", server.store.transactions.first().getString("salesType"))
    }

    @Test
    fun voucherFromTheListWaitsForAPaymentMethod() {
        val cart = openCart().get()
        // With no payment method chosen, tapping the voucher entry first shows a dialog, and
        // confirming it opens the payment menu.
        cart.findViewById<View>(R.id.cartVoucher).performClick()
        confirmDialog()
        chooseInMenu(cart, "Transfer to Mandiri")
        quoted(cart)
        cart.findViewById<View>(R.id.cartVoucher).performClick()
        // Once a method is set, the same entry opens the voucher list, and the chosen voucher is
        // applied into the quote.
        chooseInMenu(cart, "NASGOR20")
        waitFor("the voucher in the quote") { StartTest.texts(cart.findViewById(R.id.llPaymentDetail)).contains("- Rp 5.000") }
        assertTrue(cart.findViewById<View>(R.id.rvAppliedVoucher).isShown)
    }

    @Test
    fun anAppLinkPaymentOpensTheWalletOrItsStorePage() {
        val cart = openCart().get()
        choosePayment(cart, "DANA")
        quoted(cart)
        checkout(cart)
        // With no wallet app installed in the test environment, the app-link payment opens the
        // wallet's store page.
        assertEquals("https://play.google.com/store/apps/details?id=id.dana", waitStarted(cart).data.toString())
    }

    @Test
    fun checkoutNeedsEnoughCreditAndASignedInUser() {
        // A balance of 1000 cannot cover the cart, so checkout stops with a balance message.
        server.store.user("081234567890")!!.put("balance", 1000)
        val cart = openCart().get()
        choosePayment(cart, "DigiCredit")
        quoted(cart)
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        assertTrue(StartTest.texts(dialog().window!!.decorView).any { "balance is not enough" in it })
        confirmDialog()
        // After logging out, checkout goes to the PIN screen and no transaction reaches the
        // server.
        app.logOut()
        cart.findViewById<View>(R.id.btnCheckout).performClick()
        confirmDialog()
        waitStarted(cart, id.dorbedor.digiapp.screen.auth.InputPinView::class.java)
        assertTrue(server.store.transactions.isEmpty())
    }

    @Test
    fun virtualAccountBillingShowsItsNumber() {
        val cart = openCart().get()
        choosePayment(cart, "BCA Virtual Account")
        quoted(cart)
        checkout(cart)
        val billing = Robolectric.buildActivity(BillingView::class.java, waitStarted(cart, BillingView::class.java)).setup().get()
        // The virtual account number shown on billing is the one the server gave for this bank.
        assertTrue(StartTest.texts(billing.window.decorView).contains("880834567890"))
        StartTest.shot(billing.window.decorView, "target/billing-va.png")
    }
}
