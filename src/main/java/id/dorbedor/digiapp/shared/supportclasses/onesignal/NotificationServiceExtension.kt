/*
 * Handles OneSignal notifications on arrival. Each notification is shown tinted with the app's
 * primary color. Its extra data is then parsed into a Notification model and broadcast inside the
 * app. Finished orders that carry a receipt code, merchant name and outlet name are also passed to
 * saveRating. applyAccentColor is the extender hook and delegates to setAccentColor.
 */
package id.dorbedor.digiapp.shared.supportclasses.onesignal

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.prefs2.saveRating
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.screen.StatusBroadcastReceiver
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiresto.R
import eu.amirs.JSON
import org.json.JSONException

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler{
    private val TAG = NotificationServiceExtension::class.java.simpleName

    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?) {
        val osNotification = notificationReceivedEvent?.notification
        AppLogger.log(TAG, "OneSignal-NotificationServiceExtension-data:")
        val mutableNotification = osNotification?.mutableCopy()
        // Tint the notification with the app's primary color before it is shown
        mutableNotification?.setExtender { builder -> applyAccentColor(context, builder) }
        // Completing the event with the copy lets it be displayed. This happens before the payload
        // is parsed, so a parsing failure does not stop the notification from showing.
        notificationReceivedEvent?.complete(mutableNotification)

        val data = osNotification?.additionalData
        AppLogger.log(TAG, "OneSignal-setNotificationOpenedHandler-data: $data")

        // Only JSONException is caught here. If it is thrown before the broadcast, the stack trace
        // is printed and nothing is broadcast.
        try {
            if (data != null) {
                val jsonNode = JSON(data.toString())
                val notification = Notification(jsonNode)
                notification.clickNotif = false
                // For example, status "auto_done" with a non-empty receipt code, merchant name and
                // outlet name is saved and then broadcast. Status "done" with an empty outlet name
                // is only broadcast.
                if ((notification.status == "done" || notification.status == "auto_done") && notification.receiptCode.isNotEmpty() && notification.merchantName.isNotEmpty() && notification.outletName.isNotEmpty()) {
                    context?.let { saveRating(it, notification) }
                }
                context?.let { it.sendBroadcast(StatusBroadcastReceiver.newIntentNotif(it, notification, "id.dorbedor.digiapp.NOTIFICATION")) }
            } else {
                // Without a payload, an empty Notification is broadcast under the same action.
                context?.let { it.sendBroadcast(StatusBroadcastReceiver.newIntentNotif(it, Notification(), "id.dorbedor.digiapp.NOTIFICATION")) }
            }
        } catch (err: JSONException) {
            err.printStackTrace()
        }
    }

    fun applyAccentColor(
            context: Context?,
            builder: NotificationCompat.Builder
    ): NotificationCompat.Builder {
        return setAccentColor(context, builder)
    }

    private fun setAccentColor(
            context: Context?,
            builder: NotificationCompat.Builder
    ): NotificationCompat.Builder {
        builder.setColor(ContextCompat.getColor(context as Context, R.color.colorPrimary))
        return builder
    }
}
