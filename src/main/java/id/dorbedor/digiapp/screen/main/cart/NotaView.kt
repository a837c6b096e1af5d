/*
 * Takes the order and its payment rows from the intent, draws them once, and on each onResume asks
 * NotaPresenter for the order again, then redraws it through showTransaction. The payment rows
 * travel as "title\tprice" strings built in newIntent and split back apart in onCreate. The
 * presenter is attached after the first draw and detached in onDestroy. Each callback checks
 * isFinishing first.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import id.dorbedor.baseapp.ekstensions.inflateView
import id.dorbedor.baseapp.ekstensions.toastShort
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData
import id.dorbedor.digiapp.shared.supportclasses.getStatusResponse
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * The receipt of a placed order: its code, status and what was paid. It can be kept as a
 * favourite; closing it returns RESULT_OK.
 */
class NotaView : DigiAppActivity(), NotaInterface {

    companion object {
        /**
         * Each payment row is packed into one string, title and price joined by a tab. For
         * example, "Subtotal\tRp 10.000" is later shown as "Subtotal" and "Rp 10.000".
         */
        fun newIntent(context: Context, posTransaction: POSTransaction, transactionData: TransactionData): Intent =
            Intent(context, NotaView::class.java).putExtra("transaction", posTransaction)
                .putExtra("payment_details", ArrayList(transactionData.listTransactionData(context).map { "${it.title}\t${it.priceToShow}" }))
    }

    private lateinit var presenter: NotaPresenter
    /**
     * An empty order until onCreate reads the intent; a missing extra leaves it empty.
     */
    private var transaction = POSTransaction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nota)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), getStringRes(R.string.nota_title), getDrawable(R.drawable.ic_back_black)!!, false)
        transaction = intent.getParcelableExtra("transaction") ?: POSTransaction()
        (intent.getStringArrayListExtra("payment_details") ?: arrayListOf()).forEach {
            val row = inflateView(this, R.layout.item_payment_detail)
            // substringBefore and substringAfter split at the first tab in the string.
            row.findViewById<TextView>(R.id.lblPaymentTitle).text = it.substringBefore("\t")
            row.findViewById<TextView>(R.id.lblPaymentValue).text = it.substringAfter("\t")
            findViewById<LinearLayout>(R.id.llNotaPayment).addView(row)
        }
        showTransaction()
        presenter = NotaPresenter(this)
        presenter.onAttach(this)
        // Reads transaction at click time, so it uses the receipt code of the latest refreshed
        // order.
        findViewById<Button>(R.id.btnNotaFavorite).setOnClickListener { presenter.addToFavorite(transaction.receiptCode) }
        findViewById<Button>(R.id.btnNotaDone).setOnClickListener { onBackPressed() }
    }

    private fun showTransaction() {
        findViewById<TextView>(R.id.lblNotaReceipt).text = transaction.receiptCode
        findViewById<TextView>(R.id.lblNotaOutlet).text = transaction.outletName
        findViewById<TextView>(R.id.lblNotaStatus).text = transaction.status.getStatusResponse()
        findViewById<TextView>(R.id.lblNotaItems).text = transaction.items.joinToString("\n") { "${it.qty}x ${it.title}" }
    }

    override fun onResume() {
        super.onResume()
        // onResume always follows onCreate, so the lateinit presenter is set by now. The order is
        // fetched again each time the screen comes back.
        presenter.transactionMobile(transaction.receiptCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    override fun onBackPressed() {
        // The done button routes here too, so closing always reports RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onProgress() {
        if (!isFinishing) showProgress()
    }

    override fun onFinishProgress() {
        if (!isFinishing) hideProgress()
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showError(this, statusResponse.message)
    }

    override fun onSuccessReceipt(statusResponse: StatusResponse) {
        if (!isFinishing) toastShort(getStringRes(R.string.nota_favorite_saved))
    }

    override fun onSuccessTransactionMobile(posTransaction: POSTransaction) {
        if (isFinishing) return
        // Replacing the field means later refreshes and favourite clicks use the server's copy.
        transaction = posTransaction
        showTransaction()
    }
}
