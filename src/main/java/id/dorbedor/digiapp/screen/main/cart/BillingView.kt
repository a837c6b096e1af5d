/*
 * Shows a payment or top-up billing screen. onCreate inflates the layout, then initBundle reads a
 * Billing and options from the launching intent and builds the row list, and initView sets up the
 * toolbar, the greeting and a RecyclerView over that list. initBundle must run before initView,
 * because the adapter is given listBilling and the toolbar colours depend on isTopUp. Callers
 * build the intent with one of the two newIntent overloads.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.prefs2.getUser
import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.BillingItem
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.activity_billing.*

class BillingView : DigiAppActivity() {

    private var isTopUp = false
    private var preOrderPeriod = 0
    private var listBilling = ArrayList<BillingItem>()
    // Kept when the intent has no PO_CUT_OFF extra. It is passed only to the expiry row, together
    // with preOrderPeriod.
    private var poCutOff = 1900

    private fun initBundle() {
        // Falls back to an empty Billing when no parcel is attached, so the lateinit field is set
        // before any row reads it.
        billing = intent.getParcelableExtra<Billing>(BILLING) ?: Billing()

        // Each extra is read only if present, so the field defaults survive. The top-up overload
        // never sends pre-order extras, and the pre-order overload never sends IS_TOPUP, so
        // isTopUp stays false there.
        if (intent.hasExtra(IS_TOPUP))
            isTopUp = intent.getBooleanExtra(IS_TOPUP, false)

        if (intent.hasExtra(PRE_ORDER_PERIOD))
            preOrderPeriod = intent.getIntExtra(PRE_ORDER_PERIOD, 0)

        if (intent.hasExtra(PO_CUT_OFF))
            poCutOff = intent.getIntExtra(PO_CUT_OFF, 1900)

        //Header
        tvHeader.text = if (isTopUp) getStringRes(R.string.topup_desc) else getStringRes(R.string.billing_desc)

        //Content
        listBilling.clear()
        // An empty vaNumber selects the bank-transfer layout with six fixed rows. Otherwise the
        // virtual-account layout always has the expiry, VA and total rows, plus provider, amount
        // and fee rows only when those are non-empty, giving three to six rows.
        if (billing.vaNumber.isEmpty()) {
            listBilling.add(BillingItem("formattedTransactionDate", getStringRes(R.string.billing_transaction_date), billing.formattedTransactionDate))
            listBilling.add(BillingItem("expires", getStringRes(R.string.billing_expired), billing.expiresAt, preOrderPeriod = preOrderPeriod, poCutOff = poCutOff))
            listBilling.add(BillingItem("bankAccNo", getStringRes(R.string.billing_rekening_number), billing.bankAccNo))
            listBilling.add(BillingItem("bankAccName", getStringRes(R.string.billing_bank_account_name), billing.bankAccName))
            listBilling.add(BillingItem("bankName", getStringRes(R.string.billing_bank_name), billing.bankName))
            listBilling.add(BillingItem("formattedUniqueAmount", getStringRes(R.string.billing_amount), billing.formattedUniqueAmount))
        } else {
            listBilling.add(BillingItem("expires", getStringRes(R.string.billing_expired), billing.expiresAt, preOrderPeriod = preOrderPeriod, poCutOff = poCutOff))
            if (billing.serviceProvider.isNotEmpty())
                listBilling.add(BillingItem("serviceProvider", getStringRes(R.string.billing_service_provider), billing.serviceProvider))
            // Only the VA row also carries billing.title.
            listBilling.add(BillingItem("vaNumber", getStringRes(R.string.billing_va), billing.vaNumber, billing.title))
            if (billing.amount.isNotEmpty())
                listBilling.add(BillingItem("amount", getStringRes(R.string.billing_nominal), billing.amount))
            if (billing.fee.isNotEmpty())
                listBilling.add(BillingItem("fee", getStringRes(R.string.billing_fee), billing.fee))
            // Both layouts end with formattedUniqueAmount under the same billing_amount label.
            listBilling.add(BillingItem("formattedAmount", getStringRes(R.string.billing_amount), billing.formattedUniqueAmount))
        }

    }

    private fun initView() {
        //Toolbars
        initToolbar(toolbar, lblBillingTitle,
            when (isTopUp) {
                true -> getString(R.string.topup_title)
                false -> getString(R.string.cart_billing_payment)
            }
                , null, false)
        // Top-up uses a white bar with a primary-coloured label, and payment uses the reverse.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, if (isTopUp) R.color.white else R.color.colorPrimary))
        lblBillingTitle.setTextColor(ContextCompat.getColor(this, if (isTopUp) R.color.colorLabelPrimary else R.color.white))


        //Header
        tvName.text = String.format(getStringRes(R.string.billing_hi), getUser(this).name)

        //RV Billing Item
        rvBilling.setHasFixedSize(true)
        rvBilling.layoutManager = LinearLayoutManager(this)
        val billingItemAdapter = BillingItemAdapter(listBilling, object : BillingItemAdapter.BillingItemListener {
            override fun onClick(item: BillingItem) {

            }
        })
        rvBilling.adapter = billingItemAdapter


        //Button
        btnBack.setOnClickListener {
            onBackPressed()
        }
    }


    // Both btnBack and system back end here, so the caller gets RESULT_OK however the screen is
    // closed.
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    companion object {
        private const val BILLING = "BILLING"
        private const val IS_TOPUP = "IS_TOPUP"
        private const val PO_CUT_OFF = "PO_CUT_OFF"
        private const val PRE_ORDER_PERIOD = "PRE_ORDER_PERIOD"

        /**
         * Pre-order launch: isTopUp stays false, so the payment title and the primary-coloured
         * toolbar are used.
         */
        fun newIntent(context: Context, billing : Billing, preOrderPeriod: Int, poCutoff : Int) : Intent {
            val intent = Intent(context, BillingView::class.java)
            intent.putExtra(BILLING, billing)
            intent.putExtra(PRE_ORDER_PERIOD, preOrderPeriod)
            intent.putExtra(PO_CUT_OFF, poCutoff)
            return intent
        }

        /**
         * Top-up launch: the expiry row receives the defaults preOrderPeriod 0 and poCutOff 1900.
         */
        fun newIntent(context: Context, billing : Billing, isTopUp : Boolean) : Intent {
            val intent = Intent(context, BillingView::class.java)
            intent.putExtra(BILLING, billing)
            intent.putExtra(IS_TOPUP, isTopUp)
            return intent
        }
    }

    // Assigned in initBundle; reading it before onCreate reaches initBundle throws
    // UninitializedPropertyAccessException.
    private lateinit var billing: Billing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        // Must run after setContentView, because initBundle writes to tvHeader.
        initBundle()
        initView()
    }
}
