/*
 * Shows one order and lets the user act on it through a DetailHistoryPresenter, created in
 * onCreate and detached in onDestroy. The order comes either whole in the intent or as a receipt
 * code inside a notification extra. Whatever arrives is painted at once, then fetched again from
 * the presenter, and each answer goes back through showTransaction, which also decides from the
 * status which action buttons show. Cancel, done and rating successes all go through onChanged,
 * which sets RESULT_OK, shows the message and reloads the order so the buttons follow the new
 * status.
 */
package id.dorbedor.digiapp.screen.main.profile.history.detailhistory

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.Rating
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getStatusResponse
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.OnDialogCancelOrder
import id.dorbedor.digiresto.R

/**
 * One order in detail, opened from the history or from a notification about it: it can be
 * cancelled while it waits, marked received once ready, and rated once done. A change returns
 * RESULT_OK.
 */
class DetailHistoryView : DigiAppActivity(), DetailHistoryInterface {

    companion object {
        /**
         * Used from the history list: the full transaction paints at once, and passing the reasons
         * spares the cancel-reason request in onCreate.
         */
        fun newIntent(context: Context, transaction: POSTransaction, cancelReasons: ArrayList<String>): Intent =
            Intent(context, DetailHistoryView::class.java).putExtra("transaction", transaction)
                .putStringArrayListExtra("cancel_reasons", cancelReasons)

        /**
         * Same as newIntentWithNotif; only the notification's receipt code is read in onCreate.
         */
        fun newIntent(context: Context, notification: Notification, isNeedFlag: Boolean): Intent =
            newIntentWithNotif(context, notification, isNeedFlag)

        /**
         * Wraps the rating's receipt code in a Notification so onCreate finds it under notif_data.
         */
        fun newIntentRating(context: Context, rating: Rating): Intent =
            Intent(context, DetailHistoryView::class.java).putExtra("rating", rating)
                .putExtra("notif_data", Notification(receiptCode = rating.receiptCode))

        fun newIntentWithNotif(context: Context, notification: Notification, isNeedFlag: Boolean): Intent {
            val intent = Intent(context, DetailHistoryView::class.java)
            // NEW_TASK is needed when the context is not an activity. CLEAR_TOP closes any screens
            // above an existing DetailHistoryView in that task.
            if (isNeedFlag) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("notif_data", notification)
            return intent
        }
    }

    val TAG = DetailHistoryView::class.java.simpleName

    private lateinit var presenter: DetailHistoryPresenter
    /**
     * Starts as an empty object so the fields and listeners always have one; onCreate replaces it
     * before any use.
     */
    private var transaction = POSTransaction()
    private var cancelReasons = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_history)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), "", ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        // Falls back to a stub holding only the notification's receipt code, or an empty code when
        // neither extra is present; the fetch below fills in the rest.
        transaction = intent.getParcelableExtra("transaction")
            ?: POSTransaction(receiptCode = intent.getParcelableExtra<Notification>("notif_data")?.receiptCode ?: "")
        cancelReasons = intent.getStringArrayListExtra("cancel_reasons") ?: arrayListOf()
        presenter = DetailHistoryPresenter(this)
        presenter.onAttach(this)
        // Paints what the intent carried before the network answer, which calls showTransaction
        // again.
        showTransaction(transaction)
        // Reasons are fetched only when the intent brought none; they arrive in showCancelReasons.
        if (cancelReasons.isEmpty()) presenter.getCancelReason()
        presenter.getTransactionMobileHistory(transaction.receiptCode, true)
        findViewById<Button>(R.id.btnCancelOrder).setOnClickListener { chooseCancelReason() }
        findViewById<Button>(R.id.btnDoneOrder).setOnClickListener { presenter.doneTransaction(transaction.receiptCode) }
        findViewById<Button>(R.id.btnRateOrder).setOnClickListener {
            // The stars are truncated to an Int, so 3.5 becomes 3; the review text is sent
            // untrimmed.
            presenter.transactionRating(Rating(transaction.receiptCode, findViewById<RatingBar>(R.id.ratingOrder).rating.toInt(),
                findViewById<EditText>(R.id.txtReview).text.toString()))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    private fun chooseCancelReason() {
        val listener = object : OnDialogCancelOrder {
            override fun onCancel(reason: String) = presenter.cancelTransaction(transaction.receiptCode, reason)
        }
        // If the reasons have not arrived yet the list is empty and the dialog has no choices.
        // Picking entry which sends that reason with the current receipt code.
        AlertDialog.Builder(this).setTitle(getStringRes(R.string.history_cancel_reason))
            .setItems(cancelReasons.toTypedArray()) { _, which -> listener.onCancel(cancelReasons[which]) }
            .show()
    }

    override fun showTransaction(transaction: POSTransaction) {
        // Ignores late answers once the screen is closing. Otherwise this.transaction is replaced,
        // so later button taps use the fresh receipt code.
        if (isFinishing) return
        this.transaction = transaction
        findViewById<TextView>(R.id.lblReceiptCode).text = String.format(getStringRes(R.string.history_order_number), transaction.receiptCode)
        // Prefers the nested outlet detail name and falls back to the flat outletName when that
        // name is empty.
        findViewById<TextView>(R.id.lblHistoryOutlet).text = transaction.outlet.detail.name.ifEmpty { transaction.outletName }
        findViewById<TextView>(R.id.lblHistoryStatus).text = transaction.status.getStatusResponse()
        // One line per item. For example, qty 2 with subtotal 15000.0 gives "2x", the title, two
        // spaces and formatRupiah("15000"); toLong drops any fraction before formatting.
        findViewById<TextView>(R.id.lblHistoryItems).text =
            transaction.items.joinToString("\n") { "${it.qty}x ${it.title}  ${formatRupiah(it.subtotal.toLong().toString())}" }
        findViewById<TextView>(R.id.lblHistoryTotal).text = formatRupiah(transaction.totalPayment.toLong().toString())
        // Cancel is offered only while the status is initial or waiting, and done only when it is
        // ready or delivered; any other status, an unknown one too, hides both.
        findViewById<View>(R.id.btnCancelOrder).setVisible(transaction.status in listOf("initial", "waiting"))
        findViewById<View>(R.id.btnDoneOrder).setVisible(transaction.status in listOf("ready", "delivered"))
        // Rating shows only for a done or auto_done order whose rating is still 0, so a rated
        // order loses the form after the reload in onChanged.
        val canRate = transaction.status in listOf("done", "auto_done") && transaction.rating.rating == 0
        findViewById<View>(R.id.layoutRating).setVisible(canRate)
    }

    override fun showCancelReasons(reasons: ArrayList<String>) {
        // Replaces the list read by chooseCancelReason; an empty answer leaves the dialog without
        // choices.
        cancelReasons = reasons
    }

    override fun onCancelSuccess(statusResponse: StatusResponse) = onChanged(statusResponse)

    override fun onDoneSuccess(statusResponse: StatusResponse) = onChanged(statusResponse)

    override fun onRatingSuccess(receiptCode: String, statusResponse: StatusResponse) = onChanged(statusResponse)

    private fun onChanged(statusResponse: StatusResponse) {
        if (isFinishing) return
        // RESULT_OK tells the opener the order changed, even if the user leaves before the reload
        // answers.
        setResult(Activity.RESULT_OK)
        DialogUtils.showMessageDialog(this, statusResponse.message)
        // Reloads the order so showTransaction recomputes the buttons from the new status.
        presenter.getTransactionMobileHistory(transaction.receiptCode, true)
    }

    override fun showError(statusResponse: StatusResponse) {
        // Unlike onChanged, this leaves both the result and the shown order untouched.
        if (!isFinishing) DialogUtils.showMessageDialog(this, statusResponse.message)
    }
}
