package id.dorbedor.digiapp.screen.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * The main screen: home, cart, credit and profile behind a bottom navigation. A message it is
 * opened with (an expired session) is shown once.
 */
class MainView : DigiAppActivity() {

    companion object {
        fun newIntent(context: Context, isNeedFlag: Boolean = false): Intent {
            val intent = Intent(context, MainView::class.java)
            if (isNeedFlag) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun newIntentWithMessage(context: Context, action: String, message: String, isNeedFlag: Boolean): Intent =
            newIntent(context, isNeedFlag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("action", action).putExtra("message", message)

        fun newIntentWithNotif(context: Context, notification: Notification, isNeedFlag: Boolean): Intent =
            newIntent(context, isNeedFlag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("notif_data", notification)
    }

    val TAG = MainView::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        intent.getStringExtra("message")?.takeIf { it.isNotEmpty() }?.let {
            DialogUtils.showMessageDialog(this, it)
        }
    }
}
