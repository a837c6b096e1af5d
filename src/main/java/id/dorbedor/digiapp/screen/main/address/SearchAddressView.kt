/*
 * Lets the user pick an address from a saved list, from the location passed in by the caller, or
 * from a map screen, and hands the choice back as an activity result. onCreate creates and
 * attaches the presenter and starts a load before reading the intent extras and wiring the views.
 * The presenter answers through the AddressInterface callbacks, and each list-changing callback
 * goes through showAddresses. Child screens are started with request codes 996 to 999, and
 * onActivityResult routes their results. The adapter's list is the shared state, and both exit
 * paths, a selection or back, return it under "list_address".
 */
package id.dorbedor.digiapp.screen.main.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs2.getAddress
import app.prefs2.getUser
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.startPhoneAuth
import id.dorbedor.digiapp.shared.supportclasses.stopRefresh
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

class SearchAddressView : DigiAppActivity(), AddressInterface {

    companion object {
        /**
         * The extra keys written here must match the keys read in readIntentExtras.
         */
        fun newIntent(context: Context, latLng: LatLng, listAddress : ArrayList<Address>): Intent {
            val intent = Intent(context, SearchAddressView::class.java)
            intent.putExtra("lat_lng", latLng)
            intent.putExtra("list_address", listAddress)
            return intent
        }
    }

    private lateinit var presenter: AddressPresenter
    private lateinit var latLng: LatLng
    private lateinit var listAddress : ArrayList<Address>
    private lateinit var adapter : SelectAddressAdapter

    private fun readIntentExtras() {
        // Missing extras fall back to LatLng(0.0, 0.0) and an empty list, so the lateinit fields
        // are always set before setupViews uses them.
        latLng = intent.getParcelableExtra<LatLng?>("lat_lng") ?: LatLng(0.0, 0.0)
        listAddress = intent.getParcelableArrayListExtra<Address>("list_address") ?: ArrayList()
    }

    private fun setupViews() {
        initToolbar(
            findViewById<Toolbar>(R.id.toolbarAddress),
            getStringRes(R.string.address_search_address),
            ContextCompat.getDrawable(this, R.drawable.ic_back_black) as Drawable,
            false
        )

        findViewById<Toolbar>(R.id.toolbarAddress).setNavigationOnClickListener { onNavigationClick(it) }

        // This text is shown to the user and is also reused as the address string when the
        // current-location row is chosen in onCurrentLocationClick.
        findViewById<TextView>(R.id.tvAddress).text = getAddress().address

        findViewById<CheckBox>(R.id.cbSaveAddress).setOnCheckedChangeListener { button, isChecked ->
            onSaveCheckedChange(button, isChecked)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setSize(SwipeRefreshLayout.DEFAULT)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeResources(R.color.colorPrimary)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { onRefresh() }

        val rvAddress = findViewById<RecyclerView>(R.id.rvAddress)
        findViewById<RecyclerView>(R.id.rvAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAddress).setHasFixedSize(true)
        // The adapter starts empty and is filled by the showAddresses call below, which also sets
        // the add button's visibility.
        adapter = SelectAddressAdapter(this, ArrayList(), object : SelectAddressAdapter
        .OnAddressActionListener {
            override fun onDelete(item: Address) {
                val message = String.format(getStringRes(R.string
                    .address_delete_confirmation),
                    item.name)
                // Deletion happens only after the user confirms the dialog, and the updated list
                // comes back through showDeleteAddressSuccess.
                DialogUtils.showConfirm(
                    this@SearchAddressView,
                    message,
                    getStringRes(R.string.address_delete),
                    object : DialogListener {
                        override fun onDialogClick() {
                            presenter.deleteAddress(item)
                        }
                    },
                    getStringRes(R.string.address_delete_action)
                )
            }

            override fun onSetDefault(item: Address) {
                presenter.setDefaultAddress(item)
            }

            override fun onSelect(item: Address) {
                // an id of -1 marks the entry for adding a new address
                if (item.id == -1) {
                    checkLoginAndOpenMap()
                } else {
                    returnSelectedAddress(item)
                }
            }

        }, true)

        findViewById<RecyclerView>(R.id.rvAddress).adapter = adapter
        showAddresses(listAddress)

        findViewById<ConstraintLayout>(R.id.layoutCurrentLocation).setOnClickListener {
            onCurrentLocationClick(it)
        }
        findViewById<ImageView>(R.id.imageCurrentLocation).setOnClickListener {
            onImageClick(it)
        }
        findViewById<TextView>(R.id.tvAddressLabel).setOnClickListener {
            onAddressLabelClick(it)
        }
        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            onAddressTextClick(it)
        }
        findViewById<TextView>(R.id.tvAddAddress).setOnClickListener {
            onAddAddressClick(it)
        }
        findViewById<FloatingActionButton>(R.id.fabAddAddress).setOnClickListener {
            onFabClick(it)
        }

    }

    private fun onFabClick(view: View) {
        checkLoginAndOpenMap()
    }

    private fun onAddAddressClick(view: View) {
        // An empty token means no logged-in user. With a token, AddressView is opened under code
        // 996 and its returned list replaces this one. Without one, a login dialog leads to phone
        // auth under code 997, and a successful login there reloads the list.
        if (getUser(this).token.length > 0){
            startActivityForResult(
                AddressView.newIntent(
                    this,
                    latLng,
                    adapter.getAddresses()
                ),
                996
            )
        }else{
            DialogUtils.showLoginRequired(this, object : DialogListener {
                override fun onDialogClick() {
                    startPhoneAuth(this@SearchAddressView, 997)
                }
            })
        }

    }

    private fun onAddressTextClick(v: View) {
        // The label, the address text and the image all forward to the current-location layout, so
        // a single handler in onCurrentLocationClick serves all four views.
        findViewById<ConstraintLayout>(R.id.layoutCurrentLocation).performClick()
    }

    private fun onAddressLabelClick(v: View) {
        findViewById<ConstraintLayout>(R.id.layoutCurrentLocation).performClick()
    }

    private fun onImageClick(view: View) {
        findViewById<ConstraintLayout>(R.id.layoutCurrentLocation).performClick()
    }

    private fun onCurrentLocationClick(view: View) {
        // Builds an Address from the stored coordinates and the shown text, with other fields left
        // at their defaults. For example, LatLng(-6.2, 106.8) becomes latitude "-6.2" and
        // longitude "106.8".
        val address = Address()
        address.latitude = latLng.latitude.toString()
        address.longitude = latLng.longitude.toString()
        address.address = findViewById<TextView>(R.id.tvAddress).text.toString()
        returnSelectedAddress(address)
    }

    private fun onRefresh() {
        presenter.loadAllAddress()
    }

    private fun onSaveCheckedChange(button : CompoundButton, isChecked: Boolean) {
        // Only checking the box opens the map in save mode; unchecking it does nothing.
        if (isChecked){
            openMapLocation(true)
        }
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    /**
     * Save mode uses code 998, and its result is added through the presenter. Pick mode uses 999,
     * and its result is returned directly to the caller. The last argument is true only when the
     * adapter holds no addresses.
     */
    private fun openMapLocation(isSavedAddress : Boolean){
        startActivityForResult(
            MapLocationView.newIntent(
                this,
                latLng,
                isSavedAddress,
                adapter.getAddresses().size == 0
            ),
                when (isSavedAddress){
                    true -> 998
                    false -> 999
                }
            )
    }

    /**
     * The result carries both the chosen address and the current list, so the caller gets any adds
     * or deletes made on this screen even when it only asked for a selection.
     */
    private fun returnSelectedAddress(address: Address) {
        // return to previous activity
        val intent = Intent()
        intent.putExtra("selected_address", address)
        intent.putExtra("list_address", adapter.getAddresses())
        AppLogger.log(TAG, "list_address : " + adapter.getAddresses().size)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    private fun showAddresses(listAddress: ArrayList<Address>) {
        // Presenter callbacks can arrive after finish() has been called, so list updates are
        // dropped once the activity is finishing.
        if (isFinishing) return
        this.listAddress = listAddress
        // show list of addresses
        adapter.updateAddresses(listAddress)
        // The floating add button is shown only when the adapter holds four or more addresses:
        // three addresses leave it hidden, and four show it.
        setVisible(findViewById(R.id.fabAddAddress), adapter.getAddresses().size >= 4)
    }

    /**
     * This is the login-gated path to the map in save mode, shared by the FAB and by the adapter
     * row whose id is -1.
     */
    private fun checkLoginAndOpenMap() {
        if (getUser(this).token.length > 0){
            openMapLocation(true)
        }else{
            DialogUtils.showLoginRequired(this, object : DialogListener {
                override fun onDialogClick() {
                    startPhoneAuth(this@SearchAddressView, 997)
                }
            })
        }
    }


    override fun showAddAddressSuccess(listAddress: ArrayList<Address>) {
        showAddresses(listAddress)
    }

    override fun showAllAddresses(listAddress: ArrayList<Address>) {
        showAddresses(listAddress)
    }

    override fun showDeleteAddressSuccess(listAddress: ArrayList<Address>) {
        showAddresses(listAddress)
    }

    override fun showError(statusResponse: StatusResponse) {
        if (isFinishing) return
        DialogUtils.showError(this, statusResponse.message)
    }

    override fun hideLoading() {
        if (isFinishing) return
        hideProgress()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(false)
    }

    override fun showLoading() {
        // When the swipe spinner is already visible, no progress dialog is added on top of it;
        // hideLoading clears both indicators.
        if (isFinishing || findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing){
            return
        }
        showProgress()
    }

    override fun showSetDefaultSuccess(listAddress: ArrayList<Address>) {
        showAddresses(listAddress)
    }

    /**
     * This property is initialized during construction, so it is set before any method that logs
     * with it can run.
     */
    private val TAG = SearchAddressView::class.java.simpleName

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult runs before onResume, so the presenter is re-attached here before any
        // result handling calls into it.
        presenter.onAttach(this)
        when (requestCode) {
            999 -> {
                // If the pick result lacks "selected_address" or was cancelled, the screen stays
                // open and nothing is returned.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("selected_address")) {
                    // return the picked address
                    val address = data.getParcelableExtra<Address?>("selected_address") ?: Address()
                    returnSelectedAddress(address)
                }
            }
            998 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("saved_address")) {
                    // add new address to addresses
                    val address = data.getParcelableExtra<Address?>("saved_address") ?: Address()
                    // The new address goes to the presenter, and the updated list comes back
                    // through showAddAddressSuccess.
                    presenter.addAddress(address)
                }
            }
            996 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("list_address")) {
                    // update addresses
                    listAddress = data.getParcelableArrayListExtra<Address>("list_address") ?: ArrayList()
                    showAddresses(listAddress)
                }
            }
            997 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful phone login, the list is reloaded.
                    presenter.loadAllAddress()
                }
            }
        }
    }

    /**
     * Back returns RESULT_OK with only the list and no "selected_address", so callers can tell a
     * dismissal from a selection by that missing extra.
     */
    override fun onBackPressed() {
        // return to previous activity
        val intent = Intent()
        intent.putExtra("list_address", adapter.getAddresses())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)
        initPresenter()
        readIntentExtras()
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu's action_location item is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_location, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePresenter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            (R.id.action_location) -> {
                // The toolbar location action opens the map in pick mode, code 999, and does not
                // check login first.
                openMapLocation(false)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The pull-to-refresh spinner is stopped whenever the screen leaves the foreground.
        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
    }

    override fun onResume() {
        super.onResume()
        // This re-attaches the presenter on each return to the foreground.
        presenter.onAttach(this)
    }

    override fun initPresenter() {
        presenter = AddressPresenter(this)
        presenter.onAttach(this)
        // The spinner is set before the first load, so showLoading skips the progress dialog for
        // that load.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        presenter.loadAllAddress()
    }

    override fun releasePresenter() {
        // The presenter is detached when the activity is destroyed; onResume and onActivityResult
        // attach it again while the activity is alive.
        presenter.onDetach()
    }

}
