/*
 * Shows the list passed in the intent at once, then asks CreditPresenter for the current pending
 * top-ups and replaces the list with them. Detail opens BillingView. Cancel asks for confirmation,
 * calls cancelTopUp, and on success removes that row locally. Back returns adapter.listTransaction
 * under the same key it came in with, so the caller sees the list after any cancels.
 */
package id.dorbedor.digiapp.screen.main.credit.riwayat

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
import app.ui.base.BaseListAdapter
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.cart.BillingView
import id.dorbedor.digiapp.screen.main.credit.CreditInterface
import id.dorbedor.digiapp.screen.main.credit.CreditPresenter
import id.dorbedor.digiapp.screen.main.profile.history.PendingPaymentAdapter
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * Top-ups still waiting for payment: their billing, and cancelling one. Returns RESULT_OK with the
 * list as it stands under "credit_pending_top_up".
 */
class PendingTopUpView : DigiAppActivity(), CreditInterface {

    companion object {
        /**
         * One key both for the list coming in and for the list handed back in onBackPressed.
         */
        private const val PENDING = "credit_pending_top_up"

        fun newIntent(context: Context, listPending: ArrayList<POSTransaction>): Intent =
            Intent(context, PendingTopUpView::class.java).putExtra(PENDING, listPending)
    }

    private var presenter: CreditPresenter? = null
    private lateinit var adapter: PendingPaymentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), getStringRes(R.string.credit_pending_topup), ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        // A missing extra starts the list empty.
        adapter = PendingPaymentAdapter(intent.getParcelableArrayListExtra(PENDING) ?: arrayListOf(), object : PendingPaymentAdapter.PendingPaymentListener {
            override fun onClickDetail(item: POSTransaction) {
                startActivity(BillingView.newIntent(this@PendingTopUpView, item.billingDetail, true))
            }

            override fun onClickCancel(item: POSTransaction) {
                // The receipt code is formatted into the confirmation text; cancelTopUp runs only
                // if the user confirms.
                DialogUtils.showConfirm(this@PendingTopUpView, String.format(getStringRes(R.string.history_pending_cancel_confirm), item.receiptCode),
                    getStringRes(R.string.app_name), object : DialogListener {
                        override fun onDialogClick() {
                            presenter?.cancelTopUp(item.receiptCode)
                        }
                    }, getStringRes(R.string.history_pending_cancel))
            }
        }, object : BaseListAdapter.OnItemClickListener {
            // Plain row taps do nothing; only the detail and cancel actions act.
            override fun onItemClick(view: View, position: Int) {}
        })
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@PendingTopUpView)
            adapter = this@PendingTopUpView.adapter
        }
        // The presenter is made only after the adapter exists, because setTopUpTransactions writes
        // into it.
        onAttach()
        presenter?.topUpPending(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDetach()
    }

    override fun onBackPressed() {
        // listTransaction is the same list that setTopUpTransactions and deleteTransaction change,
        // so it holds every refresh and cancel.
        setResult(Activity.RESULT_OK, Intent().putExtra(PENDING, adapter.listTransaction))
        finish()
    }

    override fun onAttach() {
        presenter = CreditPresenter(this)
        presenter?.onAttach(this)
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showMessageDialog(this, statusResponse.message)
    }

    override fun setBalance(balance: String) {}

    override fun setTopUpMethods(data: ArrayList<POSTopUpMethod>) {}

    override fun setTopUpTransactions(pendingPayment: ArrayList<POSTransaction>) {
        // Clears and refills the adapter's own list, so the list onBackPressed returns stays the
        // same object.
        adapter.listTransaction.clear()
        adapter.listTransaction.addAll(pendingPayment)
        adapter.notifyDataSetChanged()
        // The empty label shows only when the refreshed list has no entries.
        findViewById<TextView>(R.id.lblListEmpty).setVisible(pendingPayment.isEmpty())
    }

    override fun showCancelTopUpSuccess(receiptCode: String) {
        adapter.deleteTransaction(receiptCode)
        // Checked again after the removal, so cancelling the last entry shows the empty label.
        findViewById<TextView>(R.id.lblListEmpty).setVisible(adapter.listTransaction.isEmpty())
    }
}
