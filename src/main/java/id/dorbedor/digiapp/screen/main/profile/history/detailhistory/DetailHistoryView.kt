package id.dorbedor.digiapp.screen.main.profile.history.detailhistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * One order in detail, opened from the history or from a notification about it.
 */
class DetailHistoryView : DigiAppActivity() {

    companion object {
        fun newIntentWithNotif(context: Context, notification: Notification, isNeedFlag: Boolean): Intent {
            val intent = Intent(context, DetailHistoryView::class.java)
            if (isNeedFlag) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("notif_data", notification)
            return intent
        }
    }

    val TAG = DetailHistoryView::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_history)
        val notification = intent.getParcelableExtra<Notification>("notif_data") ?: Notification()
        findViewById<TextView>(R.id.lblReceiptCode).text = notification.receiptCode
    }
}
