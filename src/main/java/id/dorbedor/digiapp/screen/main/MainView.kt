/*
 * Hosts the home, credit and profile fragments in a non-swipeable pager that follows the bottom
 * bar. The cart, and any outlet passed in, open as separate screens under request code 999, after
 * which home reloads. onCreate then acts on optional extras in turn: a message dialog, the outlet
 * screen, and a notification routed by its type. The push device id is sent at once, and an
 * observer stays registered until onDestroy. Location reaches home as a coordinates-only Address,
 * taken either from a last known fix or from a one-shot listener.
 */
package id.dorbedor.digiapp.screen.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.prefs2.getPosOrder
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.onesignal.OneSignal
import id.dorbedor.digiapp.screen.StatusBroadcastReceiver
import id.dorbedor.baseapp.supportclasses.FragmentListPagerAdapter
import id.dorbedor.baseapp.supportclasses.NonSwipeableViewPager
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiapp.screen.main.credit.CreditView
import id.dorbedor.digiapp.screen.main.home.HomeView
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.screen.main.profile.ProfileView
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.NavBottomDigiApp
import id.dorbedor.digiresto.R

/**
 * The main screen: home, credit and profile as tabs behind a bottom navigation, the cart as a
 * screen of its own. It opens with the outlet chosen on the landing screen, a message (an
 * expired session) or a notification's order, when it is given one.
 */
class MainView : DigiAppActivity() {

    companion object {
        /**
         * With isNeedFlag, CLEAR_TASK plus NEW_TASK empties the current task so this activity
         * starts a fresh one; otherwise no flags are set.
         */
        fun newIntent(context: Context, isNeedFlag: Boolean = false): Intent {
            val intent = Intent(context, MainView::class.java)
            if (isNeedFlag) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        /**
         * Adds NEW_TASK even when isNeedFlag is false, as Android needs when starting from a
         * non-activity context; only a non-empty "message" opens a dialog.
         */
        fun newIntentWithMessage(context: Context, action: String, message: String, isNeedFlag: Boolean): Intent =
            newIntent(context, isNeedFlag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("action", action).putExtra("message", message)

        /**
         * onCreate acts on "notif_data" only for the types "transactionUpdate" and
         * "balanceUpdate"; other types are ignored.
         */
        fun newIntentWithNotif(context: Context, notification: Notification, isNeedFlag: Boolean): Intent =
            newIntent(context, isNeedFlag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("notif_data", notification)

        /**
         * These must match the order in which onCreate adds the fragments, or a menu tap shows the
         * wrong page.
         */
        private const val TAB_HOME = 0
        private const val TAB_CREDIT = 1
        private const val TAB_PROFILE = 2
    }

    val TAG = MainView::class.java.simpleName

    /**
     * Kept as a field so that location fixes, activity results and resetTabs can call home
     * directly.
     */
    private val homeView = HomeView.newInstance()
    private lateinit var navBottom: NavBottomDigiApp
    private lateinit var viewPager: NonSwipeableViewPager
    /**
     * Added as a subscription observer in onCreate and removed in onDestroy.
     */
    private val pushIdObserver = MainViewListener(this)

    /** The push service's id goes to the server; the receiver sends it only for a signed-in user. */
    fun registerPushId(pushId: String?) {
        // Null or empty ids send nothing.
        if (!pushId.isNullOrEmpty()) sendBroadcast(StatusBroadcastReceiver.newIntentRegisterPushId(this, pushId, StatusBroadcastReceiver.REGISTER_PUSH_ID))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navBottom = findViewById(R.id.navBottom)
        viewPager = findViewById(R.id.viewPager)
        val adapter = FragmentListPagerAdapter(supportFragmentManager)
        adapter.addFragment(homeView)
        adapter.addFragment(CreditView.newInstance())
        adapter.addFragment(ProfileView.newInstance())
        // With three pages, a limit of two keeps every fragment alive, so switching tabs never
        // recreates one.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter
        navBottom.setOnNavbarClick(object : NavBottomDigiApp.NavBottomListener {
            override fun onClickHome() = showTab(TAB_HOME)
            override fun onClickCredit() = showTab(TAB_CREDIT)
            override fun onClickProfile() = showTab(TAB_PROFILE)
            override fun onClickCart() {
                // Code 999 is shared with the outlet screen; either result reloads home.
                startActivityForResult(CartView.newIntent(this@MainView, isHome = true), 999)
            }
        })

        intent.getStringExtra("message")?.takeIf { it.isNotEmpty() }?.let { DialogUtils.showMessageDialog(this, it) }
        intent.getParcelableExtra<POSOutlet>("outlet")?.let { startActivityForResult(OutletView.newIntent(this, it), 999) }
        intent.getParcelableExtra<Notification>("notif_data")?.takeIf { it.type == "transactionUpdate" }?.let {
            startActivity(DetailHistoryView.newIntentWithNotif(this, it, false))
        }
        intent.getParcelableExtra<Notification>("notif_data")?.takeIf { it.type == "balanceUpdate" }?.let { showTab(TAB_CREDIT) }
        // getDeviceState can be null; the resulting null id is dropped by registerPushId.
        registerPushId(OneSignal.getDeviceState()?.userId)
        OneSignal.addSubscriptionObserver(pushIdObserver)
    }

    override fun onResume() {
        super.onResume()
        // Counts units, not lines: lines with qty 2 and 3 show 5. It is recomputed on every
        // resume, so changes made in the cart appear on return.
        navBottom.setCountCart(getPosOrder(this).listProduct.sumOf { it.qty })
    }

    /** Tabs: 0 home, 1 credit, 2 profile. */
    fun showTab(index: Int) {
        // The pager takes the index as given, while the menu falls back to HOME for anything but 1
        // or 2.
        viewPager.currentItem = index
        navBottom.setSelectedMenu(
            when (index) {
                TAB_CREDIT -> NavBottomDigiApp.MENU.CREDIT
                TAB_PROFILE -> NavBottomDigiApp.MENU.PROFILE
                else -> NavBottomDigiApp.MENU.HOME
            }
        )
    }

    /** After signing out: back to home, nothing in the cart. */
    fun resetTabs() {
        // Both badges are cleared after switching to home, and then home loads its data again.
        showTab(TAB_HOME)
        navBottom.setCountCart(0)
        navBottom.setCountProfile(0)
        homeView.loadData()
    }

    fun updateHistoryBadge(count: Int) = navBottom.setCountProfile(count)

    fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showError(this, statusResponse.message)
    }

    fun showStatusResponse(statusResponse: StatusResponse) = showError(statusResponse)

    /** Finds where the device is and gives it to home as the address. */
    fun requestCurrentLocation() {
        // A denial does nothing and leaves home's address unchanged; a grant passes this activity
        // to refreshLocation.
        TedPermission.with(this)
            .setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() = refreshLocation(this@MainView)

                override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {}
            })
            .setRationaleMessage(getString(R.string.main_location_rationale))
            .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .check()
    }

    /**
     * One-shot: the first fix unregisters this listener and hides progress, then home gets an
     * Address holding only the coordinates, as strings.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            stopLocationUpdates(this)
            hideProgress()
            homeView.setAddress(Address(latitude = location.latitude.toString(), longitude = location.longitude.toString()))
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The tutorial overlay reports to this activity; home handles it.
            7032 -> homeView.onActivityResult(requestCode, resultCode, data)
            // On an OK result for requestCheckSettings, a last location of exactly 0.0, 0.0 counts
            // as none, and the listener is started to wait for a fix; any other value goes to home
            // directly.
            requestCheckSettings -> if (resultCode == Activity.RESULT_OK) {
                val latLng = getLastLocation()
                if (latLng.latitude != 0.0 || latLng.longitude != 0.0) {
                    homeView.setAddress(Address(latitude = latLng.latitude.toString(), longitude = latLng.longitude.toString()))
                } else {
                    startLocationUpdates(locationListener)
                }
            }
            // Back from the cart or outlet screen, whatever the result code, home reloads with
            // isRefresh false.
            999 -> homeView.loadData(isRefresh = false)
        }
    }

    /**
     * Stops any location updates still waiting on locationListener and unregisters the push
     * observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        OneSignal.removeSubscriptionObserver(pushIdObserver)
        stopLocationUpdates(locationListener)
    }
}
