/*
 * Reads the bank from the intent and sends the typed amount, with the bank's paramTopUp, through
 * CreditTopUpPresenter. On showTopUpTicket it opens CreditNotaView for a result. Any return from
 * that screen, whatever its result code, sets RESULT_OK and closes this one. The presenter is
 * created lazily, attached in onCreate and detached in onDestroy.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.POSTopUpSubcategory
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.getQueryParamToSendJSON
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * The amount of a top-up through one bank. Sending it asks the server for a transfer ticket,
 * which CreditNotaView then shows; RESULT_OK once the ticket was seen.
 */
class CreditDenomView : DigiAppActivity(), CreditTopUpInterface {

    companion object {
        /**
         * Request code used in onActivityResult to recognise the return from CreditNotaView.
         */
        private const val INTENT_NOTA = 999

        fun newIntent(context: Context, bank: POSTopUpSubcategory): Intent =
            Intent(context, CreditDenomView::class.java).putExtra("bank", bank)
    }

    /**
     * Lazy, so the presenter is first built in onCreate, when the activity can serve as its
     * context.
     */
    private val presenter by lazy { CreditTopUpPresenter(this) }
    private var bank = POSTopUpSubcategory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_denom)
        bank = intent.getParcelableExtra("bank") ?: POSTopUpSubcategory()
        initToolbar(findViewById<Toolbar>(R.id.toolbar), bank.title, ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        findViewById<TextView>(R.id.lblTopUpDesc).text = getStringRes(R.string.topup_desc)
        presenter.onAttach(this)
        findViewById<Button>(R.id.btnTopUp).setOnClickListener {
            // Only trimmed here. An empty field is passed on as an empty string.
            val amount = findViewById<EditText>(R.id.txtTopUpAmount).text.toString().trim()
            presenter.topUpRequestTicket(getQueryParamToSendJSON(bank.paramTopUp, amount))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    override fun showTopUpTicket(billing: Billing) {
        // The ticket goes to CreditNotaView under the key "BILLING".
        if (!isFinishing) startActivityForResult(Intent(this, CreditNotaView::class.java).putExtra("BILLING", billing), INTENT_NOTA)
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showMessageDialog(this, statusResponse.message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The resultCode is not checked, so coming back from CreditNotaView by any route finishes
        // this screen with RESULT_OK.
        if (requestCode == INTENT_NOTA) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
