/*
 * Serves as a shared base screen that gathers location, address search, progress and force-update
 * dialogs, and per-app language switching for the screens that extend it. onCreate builds the
 * progress dialog, the LocationManager and the activity launcher, so location and progress methods
 * rely on it having run first. Address search starts when a subclass calls addSearchAddress on an
 * EditText: typing is debounced into a Places autocomplete request, and a tapped prediction is
 * resolved by fetchPlace into coordinates for the OnAddressListener. Each onResume asks the server
 * for the force-update data, and the locale delegate receives the context, configuration and
 * lifecycle calls so resources follow the chosen language.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.LocationBias
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.baseapp.ekstensions.toastShort
import app.ui.base.BaseActivity
import id.dorbedor.digiapp.model.ForceUpdate
import id.dorbedor.digiapp.screen.main.address.AddressAdapter
import id.dorbedor.digiapp.shared.supportclasses.ActivityLauncher
import id.dorbedor.digiapp.shared.supportclasses.ApiRequester
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiresto.R
import app.version.VersionChecker
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.cos

open class DigiAppActivity : BaseActivity() {
    /**
     * Assigned in onCreate by initLocationManager, so it is only usable from then on.
     */
    lateinit var locationManager: LocationManager
    /**
     * Set only by initPlaces, which runs from addSearchAddress; autocomplete and fetchPlace both
     * use it and so rely on that call having happened.
     */
    private lateinit var placesClient: PlacesClient
    /**
     * Holds the one pending debounced search; replaced on each qualifying edit and cancelled on
     * the next change.
     */
    private var timerSearch: Timer? = null

    private var progressDialog: Dialog? = null
    private var forceUpdateDialog: Dialog? = null

    /**
     * Centre of the autocomplete location bias; must be non-null before a search runs, or the
     * forced unwrap in autoCompleteLocation throws.
     */
    private var latLng: LatLng? = null
    private var rvSearchAddress: RecyclerView? = null
    private var searchAddressListener: OnAddressListener? = null

    private val textWatcherAddress = TextWatcherAddress()

    /**
     * Request code shared by both outcomes of refreshLocation, so onActivityResult sees the same
     * code whether settings were already fine or the user resolved them.
     */
    val requestCheckSettings = 1000
    private val tag = DigiAppActivity::class.java.simpleName

    private val localeDelegate: LocaleHelperActivityDelegate = LocaleHelperActivityDelegateImpl()

    lateinit var activityLauncher: ActivityLauncher<Intent, ActivityResult>


    /**
     * Initializes the Places SDK only once per process, but builds a fresh client on every call.
     */
    private fun initPlaces() {
        if (!Places.isInitialized())
            Places.initialize(applicationContext, getStringRes(R.string.api_key))

        placesClient = Places.createClient(this)
    }

    /**
     * The dialog cannot be cancelled by the user, so only hideProgress closes it.
     */
    private fun initProgress() {
        progressDialog = Dialog(this)
        progressDialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setContentView(R.layout.dialog_progress)
            it.setCancelable(false)
        }
    }

    /**
     * Does nothing at all, not even showing progress, unless fine or coarse location permission is
     * granted; with permission it asks for updates no more often than every 5000 ms and only after
     * at least 10 m of movement.
     */
    fun startLocationUpdates(
        locationListener: LocationListener,
        isNeedToShowProgress: Boolean = true,
        isGPSProvider: Boolean = true,
    ) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (isNeedToShowProgress) showProgress()

            locationManager.getLastKnownLocation(
                if (isGPSProvider) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
            )

            locationManager.requestLocationUpdates(
                if (isGPSProvider) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER,
                5000,
                10F,
                locationListener
            )
        }
    }

    /**
     * Must receive the same listener instance passed to startLocationUpdates for the updates to
     * stop.
     */
    fun stopLocationUpdates(locationListener: LocationListener) {
        locationManager.removeUpdates(locationListener)
    }

    fun isProgressShowing(): Boolean {
        return progressDialog?.isShowing ?: false
    }

    fun setLatLng(latLng: LatLng) {
        this.latLng = latLng
    }

    /**
     * Builds a square around the point, each side reaching mDistanceInMeters from centre; a
     * longitude degree shrinks by cos(latitude), so the east-west delta grows as latitude moves
     * away from the equator. For 10,000 m at latitude 0, deltaLat = 10 / 110.574235 ≈ 0.0904° and
     * deltaLng ≈ 0.0904°; at latitude 60, cos = 0.5, so deltaLng ≈ 0.1809° while deltaLat stays ≈
     * 0.0904°.
     */
    private fun setBounds(location: LatLng, mDistanceInMeters: Int = 10_000): LocationBias {
        val lat = location.latitude
        val lng = location.longitude

        val latRadian = Math.toRadians(lat)

        val degLatKm = 110.574235
        val degLngKm = 110.572833 * cos(latRadian)
        val deltaLat = mDistanceInMeters / 1000.0 / degLatKm
        val deltaLng = mDistanceInMeters / 1000.0 / degLngKm

        val minLat = lat - deltaLat
        val minLng = lng - deltaLng
        val maxLat = lat + deltaLat
        val maxLng = lng + deltaLng

        return RectangularBounds.newInstance(
            LatLng(minLat, minLng),
            LatLng(maxLat, maxLng)
        )
    }

    /**
     * Debounces typing: each change cancels the pending search, and a new one is scheduled 800 ms
     * after an edit only when the text has at least 3 characters.
     */
    private inner class TextWatcherAddress : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Cancelling here means a search fires only after 800 ms without further changes;
            // shortening the text below 3 characters also leaves no search pending.
            timerSearch?.cancel()
        }

        override fun afterTextChanged(s: Editable?) {
            // Example: typing "ab" schedules nothing; "abc" schedules a search, and typing "d"
            // within 800 ms cancels it and schedules one for "abcd".
            if (s.toString().length >= 3) {
                timerSearch = Timer()
                timerSearch?.schedule(SearchTimerTask(s), 800)
            }
        }

        /**
         * Runs on the Timer's background thread, not the main thread, and reads the text when it
         * fires.
         */
        inner class SearchTimerTask(private val text: Editable?) : TimerTask() {
            override fun run() {
                AppLogger.debug(tag, "initLocation-autoCompleteLocation : $text")
                autoCompleteLocation(text.toString())
            }
        }

        /**
         * Sends the query with a fresh session token, biased to a 10 km square around latLng, and
         * fills rvSearchAddress with the results; the list is only shown on success.
         */
        private fun autoCompleteLocation(search: String) {
            // Create a new session token.
            val token = AutocompleteSessionToken.newInstance()

            // Use the builder to create a FindAutocompletePredictionsRequest.
            val request = FindAutocompletePredictionsRequest.builder()
                // Call either setLocationBias() OR setLocationRestriction().
                .setLocationBias(setBounds(latLng!!))
                .setCountry("id")
                .setSessionToken(token)
                .setQuery(search)
                .build()

            // Tapping a prediction calls fetchPlace with its place ID and the address string the
            // adapter passes back.
            placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener { response ->
                    AppLogger.debug(tag, "initLocation-autocompletePredictions : " + response.autocompletePredictions)
                    val adapter = AddressAdapter(response.autocompletePredictions,
                        object : AddressAdapter.OnPredictionSelectedListener {
                            override fun onPredictionSelected(item: AutocompletePrediction, address: String) {
                                fetchPlace(item.placeId, address)
                            }
                        })
                    rvSearchAddress?.adapter = adapter
                    rvSearchAddress?.run { showView(this) }
                }.addOnFailureListener { task ->
                    if (task is ApiException) {
                        val apiException = task
                        AppLogger.error(tag, "Place not found: ${apiException.statusCode}")
                        toastShort("Place not found: ${apiException.statusCode}")
                    }
                }
        }
    }

    /**
     * Builds a non-cancellable dialog whose only way out is the button, which opens the store link
     * from the server data in a viewer and then dismisses the dialog.
     */
    private fun showDialogForceUpdate(forceUpdate: ForceUpdate) {
        forceUpdateDialog = Dialog(this, R.style.DialogSlideAnim)
        forceUpdateDialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setContentView(R.layout.dialog_alert)
            it.setCancelable(false)

            val tvTitle = it.findViewById<TextView>(R.id.tvTitle)
            tvTitle?.text = getStringRes(R.string.app_name)

            val tvMessage = it.findViewById<TextView>(R.id.tvMessage)
            tvMessage?.text = forceUpdate.message

            val btnDone = it.findViewById<Button>(R.id.btnDone)
            btnDone?.setOnClickListener { v ->
                val browse = Intent(Intent.ACTION_VIEW)
                browse.data = Uri.parse(forceUpdate.playStoreLink)
                startActivity(browse)
                forceUpdateDialog?.let { d -> d.dismiss() }
            }
        }

        // Skips showing when the activity is finishing, because a dialog cannot be shown on a
        // closing window.
        if (!isFinishing) forceUpdateDialog?.let { it.show() }
    }

    /**
     * Asks only for ID, name and coordinates.
     */
    private fun fetchPlace(placeId: String, address: String) {
        // Specify the fields to return.
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.newInstance(placeId, placeFields)

        placesClient.fetchPlace(request)
            .addOnSuccessListener { task ->
                val place = task.place
                AppLogger.debug(tag, "Place found: ${place.name}")

                AppLogger.debug(tag, "Place found: ${place.latLng}")
                // If the place has no coordinates, the listener receives (0.0, 0.0) together with
                // the address text.
                searchAddressListener?.onSelectedAddress(place.latLng ?: LatLng(0.0, 0.0), address)
            }.addOnFailureListener { e ->
                if (e is ApiException) {
                    val exception = e
                    val statusCode = exception.statusCode
                    AppLogger.error(tag, "Place not found: ${e.message}")
                }
            }
    }

    private fun initLocationManager() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * The isShowing check makes repeated calls harmless, and the isFinishing check stops the
     * dialog from being shown on a closing activity.
     */
    fun showProgress() {
        if (!isFinishing)
            progressDialog?.run { if (!isShowing) show() }
    }

    /**
     * Mirrors showProgress: dismisses only a visible dialog and only while the activity is not
     * finishing.
     */
    fun hideProgress() {
        if (!isFinishing)
            progressDialog?.run { if (isShowing) dismiss() }
    }

    /**
     * Hands the new locale to the delegate, which applies it to this activity.
     */
    open fun updateLocale(locale: Locale) {
        localeDelegate.setLocale(this, locale)
    }

    /**
     * The base context is wrapped by the delegate so resources are resolved in the saved locale
     * from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(localeDelegate.attachBaseContext(newBase))
    }

    /**
     * Contexts created for a configuration are passed through LocaleHelper so they keep the chosen
     * language too.
     */
    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val context = super.createConfigurationContext(overrideConfiguration)
        return LocaleHelper.onAttach(context)
    }

    /**
     * Routes the application context and the AppCompat delegate through the locale delegate so
     * they use the same locale as the activity.
     */
    override fun getApplicationContext(): Context {
        return localeDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getDelegate(): AppCompatDelegate {
        return localeDelegate.getAppCompatDelegate(super.getDelegate())
    }

    /**
     * Entry point for address search on an EditText: stores the bias point, result list and
     * listener, then attaches the shared watcher; calling it again on another field replaces those
     * stored values for both fields.
     */
    fun EditText.addSearchAddress(
        latLngToSet: LatLng,
        rvSearchAddressToSet: RecyclerView,
        listener: OnAddressListener
    ) {
        initPlaces()
        latLng = latLngToSet
        rvSearchAddress = rvSearchAddressToSet
        searchAddressListener = listener
        addTextChangedListener(textWatcherAddress)
    }

    /**
     * Order matters: the progress dialog and LocationManager must exist before subclasses call
     * showProgress, startLocationUpdates or getLastLocation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isEnterFromRight = false

        super.onCreate(savedInstanceState)
        localeDelegate.onCreate(this)
        initProgress()
        initLocationManager()

        activityLauncher = ActivityLauncher.createIntentLauncher(this)
    }

    /**
     * Forwards pause and resume to the locale delegate.
     */
    override fun onPause() {
        super.onPause()
        localeDelegate.onPaused()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the server is asked again each time the screen returns to the
        // front.
        checkForceUpdate()
        localeDelegate.onResumed(this)
    }

    private fun checkForceUpdate() {
        ApiRequester().request(this@DigiAppActivity, "force_update", object : ApiRequester.ResponseListener {
            override fun onResponse(jsonNode: eu.amirs.JSON) {
                val jsonForceUpdate = ForceUpdate(jsonNode)
                AppLogger.debug(
                    "isForceUpdate-jsonForceUpdate",
                    jsonForceUpdate.android + " == 1.4.0"
                )
                // Shows the dialog only when the server's android version is newer than the fixed
                // "1.4.0" and no force-update dialog is already visible, so repeated resumes do
                // not stack dialogs.
                if (VersionChecker().isNewerVersion(jsonForceUpdate.android, "1.4.0"))
                    if (!(forceUpdateDialog?.isShowing
                            ?: false)
                    )
                        showDialogForceUpdate(jsonForceUpdate)
            }
        })
    }

    /**
     * Checks whether device settings allow high-accuracy updates every 10000 ms, with the fastest
     * interval 10000 / 2 = 5000 ms, and asks the system to always show the prompt.
     */
    fun refreshLocation(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()
        val locationRequest = LocationRequest.create()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setInterval(10000)
        locationRequest.setFastestInterval((10000 / 2).toLong())
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { result ->
            // The client is only needed for this one check.
            googleApiClient.disconnect()
            val status: Status = result.status
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> {
                    AppLogger.debug(tag, "All location settings are satisfied.")
                    // Calls onActivityResult directly with RESULT_OK, so a subclass handles
                    // "already satisfied" in the same place as a resolved prompt.
                    onActivityResult(requestCheckSettings, Activity.RESULT_OK, intent)
                }
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        AppLogger.debug(
                            tag,
                            "Location settings are not satisfied. Show the user a dialog to " +
                                    "upgrade location settings "
                        )
                        // The user's choice returns to onActivityResult with requestCheckSettings.
                        status.startResolutionForResult(this, requestCheckSettings)
                    } catch (e: IntentSender.SendIntentException) {
                        AppLogger.debug(tag, "PendingIntent unable to execute request.")
                    }
                // Status codes other than these three fall through with nothing done.
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    val errorMessage = "Location settings are inadequate, and cannot be fixed here. Dialog not created."
                    AppLogger.debug(tag, errorMessage)
                }
            } // Location settings are not satisfied. However, we have no way to fix the
            // settings so we won't show the dialog.
        }
    }

    /**
     * Returns (0.0, 0.0) when neither permission is granted or when no provider has a last fix.
     */
    fun getLastLocation(): LatLng {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            val gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            val networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            // Picks the more recent fix, with a missing fix counting as time 0. Example: GPS time
            // 2000 and network time 1000 give 1000 > 0, so GPS is used; equal times or a missing
            // GPS fix choose network.
            return if ((gpsLocation?.time ?: 0) - (networkLocation?.time ?: 0) > 0)
                LatLng(gpsLocation?.latitude ?: 0.0, gpsLocation?.longitude ?: 0.0)
            else
                LatLng(networkLocation?.latitude ?: 0.0, networkLocation?.longitude ?: 0.0)
        }
        return LatLng(0.0, 0.0)
    }

    /**
     * Receives the coordinates of the chosen place and the address text shown for it.
     */
    interface OnAddressListener {
        fun onSelectedAddress(latLng: LatLng, address: String)
    }
}
