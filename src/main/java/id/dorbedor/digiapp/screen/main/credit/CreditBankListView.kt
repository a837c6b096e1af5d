/*
 * Shows the enabled payment banks or subcategories of one top-up method and sends the chosen one
 * to either a denomination screen or a web page. The method arrives as a parcelable extra;
 * onCreate reads it in initBundle, which also builds the list, and then calls initView, which
 * reads the method's title. A click copies the method's destination onto the item and routes by
 * the item's own destination. Both child screens use request code 999, and an OK result from
 * either is passed back to this screen's caller, which then closes.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.POSTopUpSubcategory
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import id.dorbedor.digiapp.shared.supportclasses.getQueryParamToSend
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.activity_credit_list_bank.*

class CreditBankListView : DigiAppActivity() {

    // Set once in initBundle; initView and the click listener read it, so initBundle must run
    // before both.
    private lateinit var topUpMethod: POSTopUpMethod

    companion object {

        /**
         * Builds the launch intent under the same extra key that initBundle reads back.
         */
        fun newIntent(context: Context, topUpMethod: POSTopUpMethod): Intent {
            val intent = Intent(context, CreditBankListView::class.java)
            intent.putExtra("top_up_method", topUpMethod)
            return intent
        }
    }

    private fun initBundle() {
        // A missing extra falls back to a default POSTopUpMethod instead of failing, so the screen
        // shows whatever list that default holds.
        topUpMethod = intent.getParcelableExtra("top_up_method") ?: POSTopUpMethod()
        setListBank(topUpMethod.listSubcategory)
    }

    private fun initView() {
        initToolbar(toolbarListBank, "", ContextCompat.getDrawable(this, R.drawable.ic_back_black) as Drawable, false)

        recyclerListBank.layoutManager = LinearLayoutManager(this)
        recyclerListBank.setHasFixedSize(true)
        recyclerListBank.isNestedScrollingEnabled = false

        lblListBankTitle.text = topUpMethod.title
    }

    // Keeps only items whose isEnable is true. For example, with 3 banks of which 1 is disabled,
    // the adapter gets 2 rows.
    private fun setListBank(listBank: ArrayList<POSTopUpSubcategory>) {
        val listActive = ArrayList<POSTopUpSubcategory>()

        for (value in listBank)
            if (value.isEnable)
                listActive.add(value)

        // With no enabled bank, an alert is shown instead of an empty list, and dismissing it
        // closes the screen.
        if (listActive.isEmpty()) {
            DialogUtils.showAlert(this, getStringRes(this, R.string.topup_alert_empty_bank), "", object : DialogListener {
                override fun onDialogClick() { finish() }
            })
            return
        }

        val adapter = BankListAdapter(listActive, object : BankListAdapter.BankListener {
            override fun onItemClick(item: POSTopUpSubcategory) {
                // The method's destination is stored on the item before routing, so the next
                // screen also receives the parent destination.
                item.destinationParent = topUpMethod.destination
                actionClickListBank(item)
            }
        })

        recyclerListBank.adapter = adapter
    }

    // Routes on the item's own destination string. "TOP_UP_TICKET" opens the denomination picker,
    // "TOP_UP_VA" opens a web view, and any other value shows an alert that closes this screen.
    private fun actionClickListBank(bank: POSTopUpSubcategory) {
        val dest = bank.destination

        if (dest == "TOP_UP_TICKET") {
            startActivityForResult(CreditDenomView.newIntent(this, bank), 999)
        } else if (dest == "TOP_UP_VA") {
            val title = resources.getString(R.string.bank_transfer_topup).uppercase()
            // The item's url is joined with the query text that getQueryParamToSend builds from
            // the item's paramTopUp and "0".
            val url = bank.url + getQueryParamToSend(this, bank.paramTopUp, "0")
            startActivityForResult(SimpleWebViewActivity.newIntent(this, title, url, false, false, false, true), 999)
        } else {
            val message = resources.getString(R.string.bank_transfer_cannot_process)
            val title = resources.getString(R.string.app_name)
            DialogUtils.showAlert(this, message, title, object : DialogListener {
                override fun onDialogClick() {
                    finish()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_list_bank)

        initBundle()
        initView()
    }

    // Ignores other request codes. A 999 result that is not OK leaves this list open so the user
    // can pick again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode != 999 -> return
            resultCode == Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

}
