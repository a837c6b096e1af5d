/*
 * Turns broadcasts sent to this receiver into app actions: reopening the main screen with a
 * message, registering a push id with the backend, or sending a notification to the detail-history
 * or main screen. The companion builders each create an intent aimed at this receiver with one
 * extra. onReceive reads back only the first extra present, checking message, then notification
 * data, then push id, and acts on the intent's action. Notification routing depends on the name of
 * the activity that is currently running.
 */
package id.dorbedor.digiapp.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.prefs2.getUser
import id.dorbedor.baseapp.ekstensions.getRunningActivityName
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiapp.shared.supportclasses.AppLogger

class StatusBroadcastReceiver: BroadcastReceiver() {

    private val tag = StatusBroadcastReceiver::class.java.simpleName

    /**
     * Rebuilt at the start of every onReceive, so it is always set before registerPushId uses it.
     */
    private lateinit var api: BackendApi


    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            api = BackendApi(context)

            val action = intent.action
            // Defaults apply when an extra is missing. Because the chain below stops at its first
            // match, a REGISTER_PUSH_ID intent that also had MESSAGE would leave pushId empty.
            var message = ""
            var pushId = ""
            var notifData: Notification = Notification()

            if (intent.hasExtra(MESSAGE)) {
                message = intent.getStringExtra(MESSAGE) ?: ""
            } else if (intent.hasExtra(NOTIF_DATA)) {
                notifData = intent.getParcelableExtra(NOTIF_DATA) ?: Notification()
            } else if (intent.hasExtra(PUSH_ID)) {
                pushId = intent.getStringExtra(PUSH_ID) ?: ""
            }

            AppLogger.log(tag, "validateResponse-onReceive, action: $action, message: $message")

            // Unknown actions fall through the when and do nothing.
            if (action != null) {
                when (action) {
                    TOKEN_EXPIRED -> {
                        context.startActivity(MainView.newIntentWithMessage(context, action, message, true))
                    }
                    REGISTER_PUSH_ID -> {
                        // Registration is tried only when the stored user has a non-empty token.
                        // The callback's status is read and then discarded.
                        if (getUser(context).token.isNotEmpty()) {
                            api.registerPushId(pushId) { status ->
                                status.isSuccess
                            }
                        }
                    }
                    NOTIFICATION -> {
                        AppLogger.log(tag, "NOTIFICATION-type : ${notifData.type}")

                        // A clicked notification always opens a screen. Types other than
                        // transactionUpdate and balanceUpdate open nothing.
                        if (notifData.isClickNotif) {
                            when (notifData.type) {
                                "transactionUpdate" -> {
                                    val activityName = getRunningActivityName(context)
                                    // The instance is created only to read its TAG.
                                    val actClass = DetailHistoryView()

                                    // Matching is done by substring, so any running activity name
                                    // containing DetailHistoryView's TAG reopens the detail screen
                                    // with the new data. Every other case goes to MainView.
                                    if (activityName.contains(actClass.TAG)) {
                                        context.startActivity(
                                            DetailHistoryView.newIntentWithNotif(
                                                context,
                                                notifData,
                                                true
                                            )
                                        )
                                    } else {
                                        context.startActivity(MainView.newIntentWithNotif(context, notifData, true))
                                    }
                                }
                                "balanceUpdate" -> {
                                    context.startActivity(MainView.newIntentWithNotif(context, notifData, true))
                                }
                            }
                        } else if (!notifData.isClickNotif && notifData.type == "transactionUpdate") {
                            // Without a click, only refresh the screen that is currently running
                            val activityName = getRunningActivityName(context)
                            // Without a click, a transactionUpdate only refreshes a screen that is
                            // already in front.
                            val actClass = DetailHistoryView()

                            if (activityName.contains(actClass.TAG)) {
                                context.startActivity(
                                    DetailHistoryView.newIntentWithNotif(
                                        context,
                                        notifData,
                                        true
                                    )
                                )
                            } else {
                                // When neither the detail screen nor the main screen is running,
                                // no activity is started.
                                val mainActName = getRunningActivityName(context)
                                val mainIn = MainView()

                                if (mainActName.contains(mainIn.TAG)) {
                                    context.startActivity(MainView.newIntentWithNotif(context, notifData, true))
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    companion object {
        /**
         * MESSAGE, NOTIF_DATA and PUSH_ID are extra keys. The dotted constants are action strings
         * matched in onReceive.
         */
        internal const val MESSAGE = "message"
        internal const val NOTIFICATION = "id.dorbedor.digiapp.NOTIFICATION"
        internal const val NOTIF_DATA = "notif_data"
        internal const val PUSH_ID = "push_id"
        internal const val REGISTER_PUSH_ID = "id.dorbedor.digiapp.REGISTER_PUSH_ID"
        internal const val TOKEN_EXPIRED = "id.dorbedor.digiapp.TOKEN_EXPIRED"

        /**
         * The action is passed in by the caller. onReceive reads MESSAGE only for TOKEN_EXPIRED,
         * where it is forwarded to MainView.
         */
        fun newIntent(context: Context, message: String,
                      action: String): Intent {
            val i = Intent(context, StatusBroadcastReceiver::class.java).apply {
                this.action = action
                putExtra(MESSAGE, message)
            }
            return i
        }

        /**
         * The notification is stored as a Parcelable. onReceive reads it only when no MESSAGE
         * extra is present, and then handles it under the NOTIFICATION action.
         */
        fun newIntentNotif(context: Context, notif: Notification,
                           action: String): Intent {
            val i = Intent(context, StatusBroadcastReceiver::class.java).apply {
                putExtra(NOTIF_DATA, notif)
                this.action = action
            }
            return i
        }

        /**
         * The push id is read only when neither MESSAGE nor NOTIF_DATA is present, and it is used
         * only under REGISTER_PUSH_ID.
         */
        fun newIntentRegisterPushId(context: Context, pushId: String,
                                    action: String): Intent {
            val i = Intent(context, StatusBroadcastReceiver::class.java).apply {
                putExtra(PUSH_ID, pushId)
                this.action = action
            }
            return i
        }
    }
}
