/*
 * Drives the app from outside its screens and checks where each entry point leads. The entry
 * points are a notification broadcast, a notification carried into MainView, a deep link URI, a
 * forced-update value in the server config, the Room database, the push service extension and the
 * push subscription. Each test builds only the activity it needs with Robolectric and takes it
 * through setup. It then reads the outcome from the next started intent, the latest shadow dialog,
 * the app's broadcast list, the notification manager or the test server's store. Tests that need a
 * member call signIn before building any screen.
 */
package id.dorbedor.digiapp

import android.net.Uri
import android.content.Intent
import android.widget.TextView
import androidx.room.Room
import id.dorbedor.digiapp.database.AppDatabase
import app.prefs2.getRating
import id.dorbedor.digiapp.shared.supportclasses.onesignal.NotificationServiceExtension
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.screen.StatusBroadcastReceiver
import id.dorbedor.digiapp.screen.deeplink.DeeplinkActivity
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.profile.about.AboutView
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The qualifiers fix the device screen at 400 by 800 dp, so every screen here inflates with the
 * same configuration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class SystemTest : AppTest() {

    @Test
    fun tappedBalanceUpdateOpensTheCreditTab() {
        // The broadcast carries a balanceUpdate notification under the app's notification action,
        // and the receiver is expected to answer it by starting a screen.
        app.sendBroadcast(StatusBroadcastReceiver.newIntentNotif(app, Notification(type = "balanceUpdate"), "id.dorbedor.digiapp.NOTIFICATION"))
        // Running the main looper's queued work lets the broadcast be delivered before the started
        // activity is read; without it there is nothing started to read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val main = shadowOf(app).nextStartedActivity
        // The started intent is fed back into MainView to prove that the notification type picks
        // the page: index 1 is the page that the credit tab selects in MainTest.
        val screen = Robolectric.buildActivity(MainView::class.java, main).setup().get()
        assertEquals(1, screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun orderUpdateOnTheMainScreenOpensTheOrder() {
        val screen = Robolectric.buildActivity(MainView::class.java,
            MainView.newIntentWithNotif(app, Notification(receiptCode = "TRX9", type = "transactionUpdate"), true)).setup().get()
        // The home tab asks for the location permission first.
        val detail = generateSequence { started(screen) }.first { it.component?.className == DetailHistoryView::class.java.name }
        // The detail screen is found by skipping earlier started intents until one names
        // DetailHistoryView, and its notif_data extra must keep the receipt code from the incoming
        // notification.
        assertEquals("TRX9", detail.getParcelableExtra<Notification>("notif_data")?.receiptCode)
    }

    @Test
    fun deepLinkOpensItsOrder() {
        signIn()
        // The order placed for the signed-in member gives a real receipt code in the server store,
        // so the link below points at an existing transaction.
        val receipt = placeOrder()
        val link = Robolectric.buildActivity(DeeplinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("digiresto://transaction?receiptCode=$receipt"))).setup().get()
        // The deep link screen does not show the order itself; it starts the detail screen, which
        // carries a POSTransaction under "transaction" rather than the Notification used by the
        // notification path.
        val detail = waitStarted(link)
        assertEquals(receipt, detail.getParcelableExtra<POSTransaction>("transaction")?.receiptCode)
    }

    @Test
    fun newerVersionAsksToUpdate() {
        // The required version is raised in the seeded config before AboutView is built, because
        // the screen reads the config only while it is starting.
        server.store.seed.getJSONObject("config").getJSONObject("force_update").put("android", "1.5.0")
        Robolectric.buildActivity(AboutView::class.java).setup()
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("A new version of DigiResto is available.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text)
    }

    @Test
    fun trackOrderTableOpensAndClears() {
        // Main-thread queries are allowed because the test body runs on the main thread, and Room
        // refuses them there otherwise; the separate file name keeps this check apart from the
        // app's own database.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "track.db").allowMainThreadQueries().build()
        // Raw SQL through the open helper skips every DAO, so the insert and count only prove that
        // the trackOrder table and its two columns exist in the schema.
        db.openHelper.writableDatabase.execSQL("INSERT INTO trackOrder (receiptCode, deliveryStatus) VALUES (?, ?)", arrayOf("TRX1", "waiting"))
        db.openHelper.writableDatabase.query("SELECT receiptCode FROM trackOrder").use { assertEquals(1, it.count) }
        db.close()
    }

    @Test
    fun finishedOrderPushIsTintedKeptForReviewAndBroadcastWithNoScreenInFront() {
        val data = org.json.JSONObject().put("type", "transactionUpdate").put("status", "done").put("receiptCode", "TRX7")
            .put("merchantName", "Warung Nusantara").put("outletName", "Margonda")
        // The payload is handed straight to the extension with no activity started, which is the
        // "no screen in front" case of the test name.
        val push = com.onesignal.receivedPush(app, data)
        NotificationServiceExtension().remoteNotificationReceived(app, push)
        // A finished transaction update is kept as the pending rating, so its receipt code can be
        // read back from the preferences.
        assertEquals("TRX7", app.getRating().receiptCode)
        val sent = shadowOf(app).broadcastIntents.last { it.action == "id.dorbedor.digiapp.NOTIFICATION" }
        assertEquals("TRX7", sent.getParcelableExtra<Notification>("notif_data")?.receiptCode)
        // Posting may finish later, so the wait checks that some posted notification uses the
        // app's primary colour.
        waitFor("the tinted notification") { shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.any { it.color == app.getColor(R.color.colorPrimary) } }
    }

    @Test
    fun pushIdIsRegisteredForTheSignedInUser() {
        signIn()
        Robolectric.buildActivity(MainView::class.java).setup()
        // The push id has to reach the server record of the phone signed in above, so MainView is
        // set up first.
        com.onesignal.subscribed("player-42")
        waitFor("the push id at the server") { server.store.user("081234567890")!!.optString("pushId") == "player-42" }
    }
}
