/*
 * Starts a place search near the given point. When the search reports a selected address, the
 * coordinates and text are stored and shown, and the suggestion list is hidden. The confirm button
 * builds an Address from that pick, with the typed name in saved mode, and returns it under a key
 * chosen by the mode. Without a pick, or without a name in saved mode, it shows a notice in the
 * selection label instead.
 */
package id.dorbedor.digiapp.screen.main.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * Picks a location by searching places near the given point. A saved address also takes a name;
 * the first one saved becomes the default. Returns "saved_address" or "selected_address".
 */
class MapLocationView : DigiAppActivity() {

    companion object {
        /**
         * isSavedAddress shows the name field and picks the result key; isFirstAddress becomes the
         * returned address's isDefault.
         */
        fun newIntent(context: Context, latLng: LatLng, isSavedAddress: Boolean, isFirstAddress: Boolean): Intent {
            val intent = Intent(context, MapLocationView::class.java)
            intent.putExtra("lat_lng", latLng)
            intent.putExtra("is_saved_address", isSavedAddress)
            intent.putExtra("is_first_address", isFirstAddress)
            return intent
        }
    }

    private var latLng = LatLng(0.0, 0.0)
    private var isSavedAddress = false
    /**
     * Empty until the search reports a selection, which returnAddress checks.
     */
    private var address = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location)
        latLng = intent.getParcelableExtra("lat_lng") ?: LatLng(0.0, 0.0)
        isSavedAddress = intent.getBooleanExtra("is_saved_address", false)

        val rvPlaces = findViewById<RecyclerView>(R.id.rvPlaces)
        rvPlaces.layoutManager = LinearLayoutManager(this)
        findViewById<EditText>(R.id.txtAddressName).setVisible(isSavedAddress)
        findViewById<EditText>(R.id.txtSearchPlace).addSearchAddress(latLng, rvPlaces, object : OnAddressListener {
            override fun onSelectedAddress(latLng: LatLng, address: String) {
                // this@MapLocationView is needed because the parameters shadow the fields.
                this@MapLocationView.latLng = latLng
                this@MapLocationView.address = address
                findViewById<TextView>(R.id.lblSelectedPlace).text = address
                rvPlaces.setVisible(false)
            }
        })
        findViewById<Button>(R.id.btnUseLocation).setOnClickListener { returnAddress() }
    }

    private fun returnAddress() {
        val name = findViewById<EditText>(R.id.txtAddressName).text.toString().trim()
        // Example: in saved mode with a picked place, a name of only spaces trims to empty, so the
        // notice replaces the label and nothing is returned.
        if (address.isEmpty() || (isSavedAddress && name.isEmpty())) {
            findViewById<TextView>(R.id.lblSelectedPlace).text = getStringRes(R.string.address_map_incomplete)
            return
        }
        // Coordinates go out as strings, the form in which the Address constructor takes them.
        val result = Address(
            name = name, address = address, latitude = latLng.latitude.toString(), longitude = latLng.longitude.toString(),
            isDefault = intent.getBooleanExtra("is_first_address", false)
        )
        setResult(Activity.RESULT_OK, Intent().putExtra(if (isSavedAddress) "saved_address" else "selected_address", result))
        finish()
    }
}
