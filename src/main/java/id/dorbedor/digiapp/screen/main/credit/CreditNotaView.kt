/*
 * Shows a top-up billing receipt as a list of label and value rows, built from a Billing
 * parcelable passed under "BILLING". Which rows appear depends on whether the billing has a
 * virtual account number. Both the done menu action and back close the screen with RESULT_OK.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.BillingItem
import id.dorbedor.digiapp.screen.main.cart.BillingItemAdapter
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.getTimeWithOffset
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.activity_credit_nota.*

class CreditNotaView : DigiAppActivity() {
    private lateinit var billing: Billing
    // Filled in initBundle before initView hands it to the adapter, so the rows exist when the
    // list is first drawn.
    private val listBilling = ArrayList<BillingItem>()

    private fun initBundle() {
        billing = intent.getParcelableExtra("BILLING") ?: Billing()

        // Cleared first so that a repeated call does not add duplicate rows.
        listBilling.clear()
        // An empty vaNumber selects the bank-transfer layout with five rows. Otherwise only the VA
        // number and its expiry, two rows, are shown.
        val isTransfer = billing.vaNumber.isEmpty()
        if (isTransfer) {
            listBilling.add(BillingItem("formattedTransactionDate", getStringRes(this, R.string.billing_transaction_date), billing.formattedTransactionDate))
            listBilling.add(BillingItem("bankAccNo", getStringRes(this, R.string.billing_rekening_number), billing.bankAccNo))
            listBilling.add(BillingItem("bankAccName", getStringRes(this, R.string.billing_bank_account_name), billing.bankAccName))
            listBilling.add(BillingItem("bankName", getStringRes(this, R.string.billing_bank_name), billing.bankName))
            listBilling.add(BillingItem("formattedUniqueAmount", getStringRes(this, R.string.billing_amount), billing.formattedUniqueAmount))
        } else {
            listBilling.add(BillingItem("vaNumber", getStringRes(this, R.string.billing_va), billing.vaNumber))
            // The raw expires value is passed through getTimeWithOffset before it is shown.
            listBilling.add(BillingItem("expires", getStringRes(this, R.string.billing_expired), getTimeWithOffset(billing.expires)))
        }
    }

    private fun initView() {
        initToolbar(toolbar, lblNotaTitle, getStringRes(this, R.string.topup_title), null, false)

        recyclerNota.setHasFixedSize(true)
        recyclerNota.layoutManager = LinearLayoutManager(this)
        val billingAdapter = BillingItemAdapter(listBilling, object : BillingItemAdapter.BillingItemListener {
            // Rows are display-only, so a tap does nothing.
            override fun onClick(item: BillingItem) {}
        })

        recyclerNota.adapter = billingAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_nota)

        initBundle()
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflated = menuInflater

        inflated.inflate(R.menu.menu_done, menu)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item falls through to return true, so every menu selection counts as
        // handled, and only the done action closes the screen.
        if (item.itemId == R.id.action_done) {
            onBackPressed()
        }

        return true
    }

    // Back is treated the same as done and reports RESULT_OK rather than a cancel to the caller.
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
