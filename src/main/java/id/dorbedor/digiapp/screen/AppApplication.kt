/*
 * Sets up preferences, locale handling and OneSignal push callbacks when the process starts. A
 * LocaleHelper delegate wraps the base context on attach and reapplies the locale on configuration
 * changes, and getApplicationContext hands out a locale-wrapped context too. When a notification
 * is opened and carries additional data, that data becomes a Notification model and is broadcast
 * to StatusBroadcastReceiver with a NOTIFICATION action. The foreground and in-app click handlers
 * only log.
 */
package id.dorbedor.digiapp.screen

import android.content.Context
import android.content.res.Configuration
import app.prefs.AppPrefs
import app.prefs2.setDefaultLocale
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OSInAppMessageAction
import com.onesignal.OneSignal
import androidx.multidex.MultiDexApplication
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperApplicationDelegate
import id.dorbedor.baseapp.ekstensions.setSecureEnabled
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiresto.R
import org.json.JSONException
import org.json.JSONObject

class AppApplication : MultiDexApplication() {

    private val tag = AppApplication::class.java.simpleName
    private val localeDelegate = LocaleHelperApplicationDelegate()

    private fun initOneSignal() {
        if ("prod" == "dev") {
            OneSignal.setLogLevel(
                OneSignal.LOG_LEVEL.VERBOSE,
                OneSignal.LOG_LEVEL.NONE
            )
        }

        OneSignal.initWithContext(this)

        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        // Passing false keeps the device subscribed even if the user turns notifications off in
        // system settings.
        OneSignal.unsubscribeWhenNotificationsAreDisabled(false)

        OneSignal.setNotificationWillShowInForegroundHandler { notificationWillShow: OSNotificationReceivedEvent ->
            this.notificationWillShowInForegroundHandler(notificationWillShow)
        }

        OneSignal.setInAppMessageClickHandler { message: OSInAppMessageAction ->
            this.inAppMessageClickHandler(message)
        }

        OneSignal.setNotificationOpenedHandler { result: OSNotificationOpenedResult? ->
            this.notificationOpenedHandler(result)
        }
    }

    private fun notificationWillShowInForegroundHandler(receivedEvent: OSNotificationReceivedEvent) {
        val data: JSONObject = receivedEvent.notification.additionalData
        AppLogger.log(tag, "OneSignal-setNotificationWillShowInForegroundHandler-data: $data")
    }

    private fun inAppMessageClickHandler(action: OSInAppMessageAction) {
        action.clickName
        action.clickUrl
        action.isFirstClick
        action.doesCloseMessage()
        AppLogger.log(tag, "OneSignal-setInAppMessageClickHandler")
    }

    private fun notificationOpenedHandler(result: OSNotificationOpenedResult?) {
        // The result or its notification may be null. The safe-call chain then gives null data, so
        // only the log line runs and nothing is broadcast.
        val data: JSONObject? = result?.notification?.additionalData
        AppLogger.log(tag, "OneSignal-setNotificationOpenedHandler-data: $data")

        if (data != null) {
            try {
                // The payload goes through its string form into eu.amirs.JSON to build the
                // Notification. If a JSONException is thrown, its stack trace is printed and no
                // broadcast is sent.
                sendBroadcast(
                    StatusBroadcastReceiver.newIntentNotif(
                        baseContext,
                        Notification(eu.amirs.JSON(data.toString())),
                        "id.dorbedor.digiapp.NOTIFICATION"
                    )
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun initPref() {
        // The preference name and password come from string resources and are set before
        // setDefaultLocale runs in onCreate.
        AppPrefs.apply {
            prefName = resources.getString(R.string.pref_name)
            passwordPref = resources.getString(R.string.password_pref)
        }

        setSecureEnabled(this, false)
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping the incoming context here makes resources resolve in the app's chosen language
        // from the very first attach.
        super.attachBaseContext(localeDelegate.attachBaseContext(base))
    }

    override fun getApplicationContext(): Context {
        // Each call wraps the plain application context through LocaleHelper.onAttach, so callers
        // get the saved locale and not the system default.
        return LocaleHelper.onAttach(super.getApplicationContext())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a system configuration change, the delegate applies the app's locale to this
        // Application again.
        localeDelegate.onConfigurationChanged(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Preferences are set up before OneSignal, so handlers registered later run with them
        // already configured; a first start stores the device's language.
        initPref()
        setDefaultLocale()
        initOneSignal()
    }

}
