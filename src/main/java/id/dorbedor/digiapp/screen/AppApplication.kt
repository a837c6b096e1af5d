package id.dorbedor.digiapp.screen

import android.content.Context
import android.content.res.Configuration
import com.onesignal.l1
import com.onesignal.m1
import com.onesignal.p0
import com.onesignal.OneSignal
import e.q.b
import f.f.a.d_2
import id.dorbedor.baseapp.ekstensions.setSecureEnabled
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiresto.R
import org.json.JSONException
import org.json.JSONObject

class AppApplication : b() {

    private val tag = AppApplication::class.java.simpleName
    private val localeDelegate = d_2()

    private fun initOneSignal() {
        // This compares two literals, so the verbose log level is never set.
        if ("prod" == "dev") {
            OneSignal.setLogLevel(
                OneSignal.LOG_LEVEL.VERBOSE,
                OneSignal.LOG_LEVEL.NONE
            )
        }

        // Initialisation comes before the app id and the handlers are registered.
        OneSignal.N0(this)

        OneSignal.A1("YOUR_ONESIGNAL_APP_ID")
        OneSignal.T1(false)

        OneSignal.G1 { notificationWillShow: m1 ->
            this.notificationWillShowInForegroundHandler(notificationWillShow)
        }

        OneSignal.B1 { message: p0 ->
            this.inAppMessageClickHandler(message)
        }

        OneSignal.F1 { result: l1? ->
            this.notificationOpenedHandler(result)
        }
    }

    private fun notificationWillShowInForegroundHandler(receivedEvent: m1) {
        val data: JSONObject = receivedEvent.c().b()
        AppLogger.log(tag, "OneSignal-setNotificationWillShowInForegroundHandler-data: $data")
    }

    private fun inAppMessageClickHandler(action: p0) {
        // These return values are discarded; only the log line records the click.
        action.c()
        action.d()
        action.a()
        action.i()
        AppLogger.log(tag, "OneSignal-setInAppMessageClickHandler")
    }

    private fun notificationOpenedHandler(result: l1?) {
        // Either the result or its data may be null; nothing is broadcast in that case.
        val data: JSONObject? = result?.d()?.b()
        AppLogger.log(tag, "OneSignal-setNotificationOpenedHandler-data: $data")

        if (data != null) {
            try {
                // The payload is parsed again from its string form; a JSONException is only
                // printed, so a bad notification is dropped instead of crashing the opened
                // handler.
                sendBroadcast(
                    StatusBroadcastReceiver.newIntentNotif(
                        baseContext,
                        Notification(g.a.a(data.toString())),
                        "id.dorbedor.digiapp.NOTIFICATION"
                    )
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun initPref() {
        h.a.a.a.apply {
            c(resources.getString(R.string.pref_name))
            d(resources.getString(R.string.password_pref))
        }

        setSecureEnabled(this, false)
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped by the locale delegate before the application attaches it.
        super.attachBaseContext(localeDelegate.a(base))
    }

    override fun getApplicationContext(): Context {
        return f.f.a.a.d(super.getApplicationContext())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The locale is applied again after configuration changes.
        localeDelegate.b(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Preferences are set up before OneSignal, so handlers registered later run with them
        // already configured.
        initPref()
        initOneSignal()
    }

}
