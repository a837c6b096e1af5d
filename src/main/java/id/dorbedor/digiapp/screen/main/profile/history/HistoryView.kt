/*
 * Lists the user's pending payments in a RecyclerView above a two-tab pager of PurchaseView pages,
 * one for orders in process and one for done orders. The pending list and the process-tab count
 * come first from the launching intent. onAttach then creates a HistoryPresenter and asks it for
 * the pending payments again, and its answers arrive through the HistoryInterface callbacks, which
 * either replace the list wholesale or hand one cancelled result to the adapter. Cancelling from a
 * row goes through a confirm dialog and calls the presenter's top-up or transaction cancel,
 * depending on whether the billing carries a fee.
 */
package id.dorbedor.digiapp.screen.main.profile.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseListAdapter
import com.google.android.material.tabs.TabLayout
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.cart.BillingView
import id.dorbedor.digiapp.shared.supportclasses.TabAdapter
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * The user's orders: payments still waiting at the top, then the orders in process and the
 * finished ones as tabs. RESULT_OK asks the main screen to start a new order.
 */
class HistoryView : DigiAppActivity(), HistoryInterface {

    companion object {
        /**
         * The three extras are read back in onCreate under these same keys; history_count defaults
         * to 0 there when absent.
         */
        fun newIntent(context: Context, listPending: ArrayList<POSTransaction>, historyCount: Int, listCancelReason: ArrayList<String>): Intent =
            Intent(context, HistoryView::class.java)
                .putExtra("list_pending", listPending)
                .putExtra("history_count", historyCount)
                .putExtra("cancel_reason", listCancelReason)
    }

    private lateinit var presenter: HistoryPresenter
    private lateinit var pendingAdapter: PendingPaymentAdapter
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), getStringRes(R.string.history_title), ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        // Missing extras fall back to empty lists, so the screen opens with no pending rows and no
        // cancel reasons rather than failing.
        val listCancelReason = intent.getStringArrayListExtra("cancel_reason") ?: arrayListOf()
        // The adapter starts from the intent's list so rows show at once, before the presenter's
        // own pending request answers.
        pendingAdapter = PendingPaymentAdapter(intent.getParcelableArrayListExtra("list_pending") ?: arrayListOf(),
            object : PendingPaymentAdapter.PendingPaymentListener {
                override fun onClickDetail(item: POSTransaction) {
                    // A non-empty fee is the same test that picks cancelTopUp below; BillingView
                    // receives that flag along with the billing detail.
                    startActivity(BillingView.newIntent(this@HistoryView, item.billingDetail, item.billingDetail.fee.isNotEmpty()))
                }

                override fun onClickCancel(item: POSTransaction) {
                    DialogUtils.showConfirm(this@HistoryView, String.format(getStringRes(R.string.history_pending_cancel_confirm), item.receiptCode),
                        getStringRes(R.string.app_name), object : DialogListener {
                            override fun onDialogClick() {
                                // Runs only when the user presses the confirm action; the fee test
                                // picks cancelTopUp over cancelTransaction, and both are keyed by
                                // the receipt code.
                                if (item.billingDetail.fee.isNotEmpty()) presenter.cancelTopUp(item.receiptCode)
                                else presenter.cancelTransaction(item.receiptCode)
                            }
                        }, getStringRes(R.string.history_pending_cancel))
                }
            }, object : BaseListAdapter.OnItemClickListener {
                // A plain row tap does nothing; only onClickDetail and onClickCancel act on a row.
                override fun onItemClick(view: View, position: Int) {}
            })
        findViewById<RecyclerView>(R.id.rvPending).apply {
            layoutManager = LinearLayoutManager(this@HistoryView)
            adapter = pendingAdapter
        }
        val tabAdapter = TabAdapter(supportFragmentManager)
        // Both tabs share the cancel reasons; the flag gives the in-process page (true) as tab 0
        // and the done page (false) as tab 1, the order updatePurchaseCount relies on.
        tabAdapter.addFragment(PurchaseView.newInstance(listCancelReason, true), getStringRes(R.string.history_process))
        tabAdapter.addFragment(PurchaseView.newInstance(listCancelReason, false), getStringRes(R.string.history_done))
        val viewPager = findViewById<ViewPager>(R.id.viewPagerHistory)
        viewPager.adapter = tabAdapter
        tabLayout = findViewById(R.id.tabHistory)
        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager builds the tabs from the page titles, so the count must be written
        // after it or it would be overwritten.
        updatePurchaseCount(intent.getIntExtra("history_count", 0))
        // presenter is lateinit and onDestroy calls onDetach on it, so this call must run in
        // onCreate, after the views above exist.
        onAttach()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    fun startOrder() {
        // setResult has to come before finish for the result to reach the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun updatePurchaseCount(count: Int) {
        // Tab 0 is the in-process tab. For example, count 3 gives its title plus " (3)", while 0
        // or a negative count shows the bare title; a missing tab is skipped by the safe call.
        tabLayout.getTabAt(0)?.text = getStringRes(R.string.history_process) + if (count > 0) " ($count)" else ""
    }

    override fun onAttach() {
        presenter = HistoryPresenter(this)
        presenter.onAttach(this)
        // Refreshes the pending payments; the answer replaces the list the intent supplied.
        presenter.transactionPending(false)
    }

    override fun onProgress() = showProgress()

    override fun onFinishProgress() = hideProgress()

    override fun onFailed(statusResponse: StatusResponse) {
        // Skips the dialog once the activity is finishing, when a window can no longer be shown on
        // it.
        if (!isFinishing) DialogUtils.showMessageDialog(this, statusResponse.message)
    }

    /**
     * History results are not shown on this screen; only pending payments are.
     */
    override fun onSuccessHistoryTransaction(historyTransaction: ArrayList<POSTransaction>) {}

    override fun onSuccessTransactionPending(pendingPayment: ArrayList<POSTransaction>, isTopup: Boolean) {
        // Clears and refills the adapter's own list, so an empty answer empties the rows; isTopup
        // is not used here.
        pendingAdapter.listTransaction.clear()
        pendingAdapter.listTransaction.addAll(pendingPayment)
        pendingAdapter.notifyDataSetChanged()
        // The pending heading follows the list: zero payments hides it, one or more shows it.
        findViewById<TextView>(R.id.lblPendingTitle).visibility = if (pendingPayment.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The result string goes straight to the adapter's deleteTransaction. The pending heading
     * keeps its visibility, even if this empties the list.
     */
    override fun onSuccessCancelTransaction(data: String) = pendingAdapter.deleteTransaction(data)
}
