/*
 * Tests the credit tab under Robolectric: topping up by bank transfer or virtual account, and
 * cancelling a pending top-up. Each flow starts on the main screen's credit tab once the balance
 * has loaded, then walks the chain of screens by taking the intent each one started and building
 * the next screen from it, since Robolectric does not launch them. Payments and cancellations are
 * checked on the server's transaction store as well as on screen.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.credit.riwayat.PendingTopUpView
import id.dorbedor.digiapp.screen.main.credit.riwayat.RiwayatDigicreditView
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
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
class CreditTest : AppTest() {

    @Before
    fun signedIn() = signIn()

    /** Tops up the amount by bank transfer from the credit tab, and returns the billing screen. */
    private fun topUp(main: MainView, amount: String): CreditNotaView {
        val pager = main.findViewById<android.view.ViewGroup>(R.id.viewPagerCredit)
        // The method list sits inside a ViewPager page, so it is found through shownInPager; a
        // missing list throws on !!.
        val methods = shownInPager<RecyclerView>(pager, R.id.rvCredit)!!
        tapRow(methods, "Bank transfer")
        val banks = Robolectric.buildActivity(CreditBankListView::class.java, waitStarted(main, CreditBankListView::class.java)).setup().get()
        tapRow(banks.findViewById(R.id.recyclerListBank), "Mandiri")
        val denom = Robolectric.buildActivity(CreditDenomView::class.java, waitStarted(banks, CreditDenomView::class.java)).setup().get()
        denom.findViewById<EditText>(R.id.txtTopUpAmount).setText(amount)
        denom.findViewById<View>(R.id.btnTopUp).performClick()
        return Robolectric.buildActivity(CreditNotaView::class.java, waitStarted(denom, CreditNotaView::class.java)).setup().get()
    }

    /**
     * Opens the main screen, switches to the credit tab and waits until the balance shows 150.000,
     * then idles one more second so the tab's other loads finish before a test taps anything.
     */
    private fun creditTab() = Robolectric.buildActivity(MainView::class.java).setup().get().also { main ->
        main.findViewById<View>(R.id.constCredit).performClick()
        waitFor("the balance") { main.findViewById<TextView>(R.id.lblCreditBalance).text.contains("150.000") }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun bankTransferTopUpShowsItsBillingAndPaysIntoTheBalance() {
        val main = creditTab()
        StartTest.shot(main.window.decorView, "target/credit.png")
        val nota = topUp(main, "50000")
        StartTest.shot(nota.window.decorView, "target/credit-billing.png")
        assertTrue(StartTest.texts(nota.window.decorView).any { "Mandiri" in it })

        // Paying the top-up on the server moves it into the history, which then shows the 50.000
        // amount.
        server.store.pay(server.store.transactions.first().getString("receiptCode"))
        val history = Robolectric.buildActivity(RiwayatDigicreditView::class.java, RiwayatDigicreditView.newIntent(app)).setup().get()
        waitFor("the top-up in the history") { StartTest.texts(history.window.decorView).any { "50.000" in it } }
    }

    @Test
    fun virtualAccountTopUpOpensItsPaymentPage() {
        val main = creditTab()
        tapRow(shownInPager(main.findViewById(R.id.viewPagerCredit), R.id.rvCredit)!!, "Virtual account")
        val banks = Robolectric.buildActivity(CreditBankListView::class.java, waitStarted(main, CreditBankListView::class.java)).setup().get()
        tapRow(banks.findViewById(R.id.recyclerListBank), "BCA Virtual Account")
        // A virtual account top-up picks the bank before any amount, so the web page is opened
        // with amount 0 and the user's number, bank and kind as query values.
        assertEquals("https://digiresto.example/topup/va?msisdn=081234567890&amount=0&bank=BCA&kind=va",
            waitStarted(banks, SimpleWebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun pendingTopUpIsCancelled() {
        // Creates one pending top-up of 25000 by bank transfer.
        topUp(creditTab(), "25000")
        val receipt = server.store.transactions.first().getString("receiptCode")
        // Starts with an empty list and relies on the screen loading pending top-ups itself, so
        // exactly one row must appear.
        val pending = Robolectric.buildActivity(PendingTopUpView::class.java, PendingTopUpView.newIntent(app, arrayListOf())).setup().get()
        val list = pending.findViewById<RecyclerView>(R.id.rvList)
        waitFor("the pending top-up") { list.childCount == 1 }
        StartTest.shot(pending.window.decorView, "target/pending-topup.png")
        list.getChildAt(0).findViewById<View>(R.id.lblPendingActionBTCancel).performClick()
        confirmDialog()
        // Both sides must agree: the server marks the transaction cancelled and the screen drops
        // its row.
        waitFor("the cancellation") { server.store.transaction(receipt)!!.getString("status") == "cancelled" && list.adapter!!.itemCount == 0 }
    }
}
