/*
 * Drives the landing screen by settling on a pair of coordinates, saving them as the current
 * address, asking LandingPresenter for nearby outlets from page 1, and showing only the order
 * buttons those outlets support. When the stored user has a phone, the coordinates come from the
 * saved default address. Otherwise they come from the device after a fine-location permission
 * check, trying the last known fix, then the fused client, then location updates retried on a
 * timer. Outlet loads start only from setAddress and from the unchanged-address case in
 * onActivityResult. Choosing an outlet in the order dialog opens MainView with that outlet.
 */
package id.dorbedor.digiapp.screen.landing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.toastLong
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.address.SearchAddressView
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.setAppName
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.OnDialogOutletListener
import id.dorbedor.digiresto.R
import app.prefs2.getUser
import app.prefs2.saveAddress
import kotlinx.android.synthetic.main.activity_landing.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * Request code checked in onActivityResult: on RESULT_OK the device location is read again, and on
 * cancel it is only logged.
 */
private const val REQUEST_CHECK_SETTINGS = 1000

class LandingView : DigiAppActivity(), LandingInterface {

    private var presenter: LandingPresenter? = null
    val TAG = LandingView::class.java.simpleName

    private var countDownTimer: CountDownTimer? = null
    private val isNetwork: Boolean = false

    /**
     * Replaced in place by onSuccessGetOutlet and read by filterByOrder, so it is empty until the
     * first outlet load succeeds.
     */
    private var listOutlet: ArrayList<POSOutlet> = arrayListOf()
    private var listAddress: ArrayList<Address> = arrayListOf()
    /**
     * Both parts being 0.0 is treated as no location yet, both by the address click handler and by
     * the fix checks in initLocation.
     */
    private var latLng = LatLng(0.0, 0.0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        onAttach()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the presenter that onStop detached, so presenter callbacks reach this view
        // again.
        presenter?.onAttach(this@LandingView)
    }

    override fun onStop() {
        onDetach()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates(locationListener)

        countDownTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results can arrive while the presenter is still detached from onStop, so it is
        // reattached before any result below calls it.
        presenter?.onAttach(this@LandingView)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CHECK_SETTINGS -> {

                    // While isFakeGPS is true, latLng is set to these fixed coordinates here, and
                    // every location callback leaves it unchanged.
                    if (isFakeGPS) latLng = LatLng(-6.3792904, 106.8288108)
                    initLocation()
                }
                // Result of the address search opened from tvAddress with this request code.
                998 -> {
                    if (data != null) {
                        if (data.hasExtra("selected_address")) {
                            val selectedAddress = data.getParcelableExtra<Address>("selected_address")
                                ?: Address()
                            saveAddress(this@LandingView, selectedAddress)

                            // Compares the current coordinates as text with the chosen address's
                            // stored strings. With a match, outlets are reloaded only if none are
                            // loaded yet. Otherwise the new coordinates are adopted and the order
                            // buttons are hidden until setAddress's reload reports the available
                            // methods.
                            if (latLng.latitude.toString() == selectedAddress.latitude && latLng.longitude.toString() == selectedAddress.longitude) {
                                if (listOutlet.size == 0) presenter?.loadNearbyOutlet(1)
                            } else {
                                latLng = LatLng(
                                    selectedAddress.latitude.toDouble(),
                                    selectedAddress.longitude.toDouble()
                                )

                                setOrderVisible(false, false, false)

                                setAddress(selectedAddress.address)
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            AppLogger.debug(TAG, "REQUEST_CHECK_SETTINGS-cancel")
        }
    }

    private fun initView() {

        tvTitle.text = setAppName(getStringRes(this@LandingView, R.string.landing_welcome_to), this@LandingView)

        tvAddress.setOnClickListener {
            // With no coordinates yet there is nothing to centre the search on, so saved addresses
            // are requested instead and arrive through showAddresses.
            if (latLng.latitude == 0.0 && latLng.longitude == 0.0) {
                presenter?.loadAllAddress()
            } else {
                startActivityForResult(
                    SearchAddressView.newIntent(this, latLng, listAddress),
                    998
                )
            }
        }

        btnDineIn.setOnClickListener { showOultet("dineIn") }
        btnTakeaway.setOnClickListener { showOultet("takeAway") }
        btnDelivery.setOnClickListener { showOultet("onlineDriver") }

        // The labels forward their clicks, so tapping a label opens the same outlet dialog as
        // tapping its button.
        lblDineIn.setOnClickListener { btnDineIn.performClick() }
        lblTakeaway.setOnClickListener { btnTakeaway.performClick() }
        lblDelivery.setOnClickListener { btnDelivery.performClick() }

        // The top images are hidden while the soft keyboard is visible and shown again when it
        // closes.
        KeyboardVisibilityEvent.setEventListener(this) {
            imgLandingTop.setVisible(!it)
            imgAppLanding.setVisible(!it)
        }
    }

    override fun onAttach() {
        presenter = LandingPresenter(this)
        presenter?.onAttach(this@LandingView)

        // Users with a phone number get their saved addresses first; everyone else goes straight
        // to device location.
        if (getUser(this@LandingView).phone.isNotEmpty()) {
            presenter?.loadAllAddress()
        } else {
            checkPermissionMyLocation()
        }
    }

    override fun onDetach() {
        presenter?.onDetach()
    }

    override fun showLoading() {
        if (!isFinishing) showProgress()
    }

    override fun hideLoading() {
        if (!isFinishing) hideProgress()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showMessageDialog(this@LandingView, statusResponse.message)
    }

    override fun showAddresses(
        defaultAddress: Address,
        listAddress: ArrayList<Address>
    ) {
        // A default address without both coordinates falls back to device location, and in that
        // case listAddress is left unchanged.
        if (!isFinishing) {
            if (defaultAddress.latitude.isNotEmpty() && defaultAddress.longitude.isNotEmpty()) {
                latLng =
                    LatLng(defaultAddress.latitude.toDouble(), defaultAddress.longitude.toDouble())

                this.listAddress = listAddress

                setAddress(defaultAddress.address)
            } else {
                checkPermissionMyLocation()
            }
        }
    }

    private val isFakeGPS = false
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private fun initLocation() {
        showLoading()

        val lastLocation = getLastLocation()
        // A cached fix with both parts non-zero is used directly, and the fused client is skipped.
        // The empty address makes setAddress display the coordinates.
        if (lastLocation.latitude != 0.0 && lastLocation.longitude != 0.0) {
            if(!isFakeGPS){
                latLng = LatLng(lastLocation.latitude, lastLocation.longitude)
            }

            setAddress("")
            return
        }

        // Reading lastLocation can throw SecurityException when location permission is missing,
        // and that case also falls back to location updates.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        try {
            val locationResult = mFusedLocationProviderClient!!.lastLocation
            locationResult.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    if(!isFakeGPS){
                        latLng = LatLng(task.result?.latitude ?: 0.0, task.result?.longitude ?: 0.0)
                    }

                    // Any non-zero latitude and longitude are accepted as a fix; the 0.0
                    // fallback for a null result goes to listener updates.
                    if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                        AppLogger.debug(TAG, "locationResult : ${latLng.latitude}, ${latLng.longitude}")
                        setAddress("")
                    } else locationListener()
                } else {
                    AppLogger.debug(TAG, "Current location is null. Using defaults.")
                    AppLogger.error(TAG, "Exception: ${task.exception}")
                    locationListener()
                }
            }
        } catch (e: SecurityException) {
            AppLogger.debug("Exception: %s", e.message ?: e.toString())

            locationListener()
        }

    }

    // Requests location updates and starts the timer that retries them if no fix arrives
    private fun locationListener(isGPSProvider: Boolean = true) {
        // Each call replaces countDownTimer, so onDestroy cancels only the most recent timer. The
        // timer runs for 10000 ms with 1000 ms ticks.
        countDownTimer = object : CountDownTimer(10000, 1000) {
            override fun onFinish() {
                // A retry happens only while the activity is alive and the progress indicator from
                // initLocation is still showing. It stops the current updates and starts again
                // with isGPSProvider false. Each such retry creates another 10-second timer, so
                // retries repeat for as long as those conditions hold.
                if(!isFinishing){
                    if (isProgressShowing()) {
                        if (!isNetwork) {
                            stopLocationUpdates(locationListener)
                            locationListener(false)
                        }
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        countDownTimer?.start()
        startLocationUpdates(locationListener, false, isGPSProvider)
    }

    private fun checkPermissionMyLocation() {
        val permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                // refreshLocation is called only after ACCESS_FINE_LOCATION is granted. A denial
                // only shows a toast that lists the denied permissions.
                refreshLocation(this@LandingView)
            }

            override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
                toastLong(this@LandingView, "Permission Denied : $deniedPermissions")
            }
        }

        TedPermission.with(this)
            .setPermissionListener(permissionListener)
            .setRationaleMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
            .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .check()
    }

    private val locationListener = object : LocationListener {
        // Every update that arrives overwrites latLng, unless isFakeGPS is true, and calls
        // setAddress. That saves the address again and reloads outlets from page 1.
        override fun onLocationChanged(location: Location) {
            if(!isFinishing){
                if(!isFakeGPS){
                    latLng = LatLng(location.latitude, location.longitude)
                }
                setAddress("")
            }

        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Saves the current coordinates with the given text, shows and restyles it, then reloads
     * nearby outlets from page 1.
     */
    private fun setAddress(address: String) {
        saveAddress(
            this@LandingView,
            Address(address = address, latitude = latLng.latitude.toString(), longitude = latLng.longitude.toString())
        )

        // A device fix has no street address, so its coordinates are shown instead.
        tvAddress.text = address.ifEmpty { "${latLng.latitude}, ${latLng.longitude}" }
        // The text is restyled to 14sp regular with 16dp horizontal padding, start-aligned and
        // vertically centred.
        tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        tvAddress.typeface = ResourcesCompat.getFont(this@LandingView, R.font.poppins_regular)
        tvAddress.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        tvAddress.setPadding(16.dpToPx(), 0, 16.dpToPx(), 0)

        presenter?.loadNearbyOutlet(1)
    }

    override fun onSuccessGetOutlet(
        listOutlet: ArrayList<POSOutlet>,
        listOrderMethod: ArrayList<String>,
        statusResponse: StatusResponse
    ) {
        if (!isFinishing) {
            // Clearing and refilling keeps the same list object that filterByOrder reads.
            this.listOutlet.clear()
            this.listOutlet.addAll(listOutlet)

            // Each button is shown only if its method key is in the response. For example,
            // ["dineIn", "onlineDriver"] shows dine-in and delivery and hides takeaway.
            setOrderVisible(
                listOrderMethod.contains("dineIn"),
                listOrderMethod.contains("takeAway"),
                listOrderMethod.contains("onlineDriver")
            )
        }
    }

    private fun setOrderVisible(isDineIn: Boolean, isTakeAway: Boolean, isOnlineOrder: Boolean) {
        btnDineIn.setVisible(isDineIn)
        lblDineIn.setVisible(isDineIn)

        btnTakeaway.setVisible(isTakeAway)
        lblTakeaway.setVisible(isTakeAway)

        btnDelivery.setVisible(isOnlineOrder)
        lblDelivery.setVisible(isOnlineOrder)
    }

    /**
     * orderMethod must be one of the keys that onSuccessGetOutlet checks: "dineIn", "takeAway" or
     * "onlineDriver".
     */
    private fun showOultet(orderMethod: String) {
        DialogUtils.showOutletDialog(
            this@LandingView,
            filterByOrder(orderMethod),
            object : OnDialogOutletListener {
                override fun onSelectedOutlet(posOutlet: POSOutlet, orderMethod: String) {
                    // The chosen method is stored on the outlet before it is passed to MainView as
                    // the "outlet" extra. Request code 999 is not handled in onActivityResult.
                    posOutlet.selectedOrderMethod = orderMethod
                    startActivityForResult(
                        MainView.newIntent(this@LandingView).putExtra("outlet", posOutlet),
                        999
                    )
                }

            },
            orderMethod
        )
    }

    /**
     * Keeps the outlets whose orderMethod.defaultlist contains the key, in their loaded order. The
     * result is empty if none match or no outlets are loaded.
     */
    private fun filterByOrder(orderMethod: String): ArrayList<POSOutlet> {
        val list = arrayListOf<POSOutlet>()
        listOutlet.forEach { item ->
            if (item.orderMethod.defaultlist.contains(orderMethod)) list.add(item)
        }
        return list
    }
}
