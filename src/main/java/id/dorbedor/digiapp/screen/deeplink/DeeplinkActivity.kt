package id.dorbedor.digiapp.screen.deeplink

import android.os.Bundle
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity

/**
 * Opened by a link back into the app, such as a payment app's return link, that names an order
 * (digiresto://transaction?receiptCode=...): it looks the order up and shows it.
 */
class DeeplinkActivity : DigiAppActivity(), DeeplinkView {

    private val presenter by lazy { DeeplinkPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        // The query parameter takes precedence, and the last path segment is the fallback. With no
        // link data at all, an empty code is submitted.
        val receiptCode = uri?.getQueryParameter("receiptCode") ?: uri?.lastPathSegment ?: ""
        presenter.attachView(this)
        presenter.submitReceipt(receiptCode)
    }

    override fun showFailure(statusResponse: StatusResponse) {
        if (isFinishing) return
        // Closing the dialog finishes the activity, since this screen has no layout of its own to
        // stay on.
        DialogUtils.showMessageDialog(this, statusResponse.message, "", object : DialogListener {
            override fun onDialogClick() = finish()
        })
    }

    override fun showSuccess(data: POSTransaction) {
        if (isFinishing) return
        // This activity finishes, so going back from the detail screen skips the empty link
        // screen.
        startActivity(DetailHistoryView.newIntent(this, data, arrayListOf()))
        finish()
    }
}
