/*
 * Shows saved addresses through SelectAddressAdapter, seeded from the "list_address" extra and
 * then replaced by each presenter result. Delete asks for confirmation first. The trailing add row
 * opens MapLocationView under code 998, and a returned "saved_address" goes to the presenter to
 * add. Back press sends the adapter's current list as the result, so the caller sees every change
 * made here.
 */
package id.dorbedor.digiapp.screen.main.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * The saved addresses, to add, delete or make default. Closing returns the list as "list_address".
 */
class AddressView : DigiAppActivity(), AddressInterface {

    companion object {
        /**
         * lat_lng centres the place search on the map screen; list_address fills the list before
         * the load completes.
         */
        fun newIntent(context: Context, latLng: LatLng, listAddress: ArrayList<Address>): Intent {
            val intent = Intent(context, AddressView::class.java)
            intent.putExtra("lat_lng", latLng)
            intent.putExtra("list_address", listAddress)
            return intent
        }
    }

    private lateinit var presenter: AddressPresenter
    private lateinit var adapter: SelectAddressAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        initToolbar(findViewById<Toolbar>(R.id.toolbarAddress), getStringRes(R.string.profile_address), ContextCompat.getDrawable(this, R.drawable.ic_back_black)!!, false)
        // A missing list starts empty; the final true adds the trailing add row.
        adapter = SelectAddressAdapter(this, intent.getParcelableArrayListExtra("list_address") ?: ArrayList(), object : SelectAddressAdapter.OnAddressActionListener {
            override fun onDelete(item: Address) {
                // The presenter deletes only after the user confirms; the message names the
                // address.
                DialogUtils.showConfirm(this@AddressView, String.format(getStringRes(R.string.address_delete_confirmation), item.name),
                    getStringRes(R.string.address_delete), object : DialogListener {
                        override fun onDialogClick() {
                            presenter.deleteAddress(item)
                        }
                    }, getStringRes(R.string.address_delete_action))
            }

            override fun onSetDefault(item: Address) {
                presenter.setDefaultAddress(item)
            }

            override fun onSelect(item: Address) {
                // Only the add row, id -1, reacts to a tap; tapping a saved address does nothing
                // here.
                if (item.id == -1) {
                    val latLng = intent.getParcelableExtra("lat_lng") ?: LatLng(0.0, 0.0)
                    // An empty list makes this the first address, which MapLocationView marks as
                    // default; code 998 brings the result back to onActivityResult.
                    startActivityForResult(MapLocationView.newIntent(this@AddressView, latLng, true, adapter.getAddresses().isEmpty()), 998)
                }
            }
        }, true)
        findViewById<RecyclerView>(R.id.rvAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAddress).adapter = adapter
        initPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without an address, adds nothing.
        if (requestCode == 998 && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<Address>("saved_address")?.let { presenter.addAddress(it) }
        }
    }

    override fun onBackPressed() {
        // Always reports OK with a copy of the current list, even when nothing changed; finish
        // replaces the default back handling.
        setResult(Activity.RESULT_OK, Intent().putExtra("list_address", adapter.getAddresses()))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePresenter()
    }

    /**
     * Runs last in onCreate. The presenter must exist before any adapter callback uses it, and
     * attach comes before the load so that results reach this view.
     */
    override fun initPresenter() {
        presenter = AddressPresenter(this)
        presenter.onAttach(this)
        presenter.loadAllAddress()
    }

    override fun releasePresenter() {
        presenter.onDetach()
    }

    override fun showLoading() {
        if (!isFinishing) showProgress()
    }

    override fun hideLoading() {
        if (!isFinishing) hideProgress()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showError(this, statusResponse.message)
    }

    /**
     * Every presenter success replaces the whole list with the one the presenter hands back.
     */
    override fun showAllAddresses(listAddress: ArrayList<Address>) = adapter.updateAddresses(listAddress)

    override fun showAddAddressSuccess(listAddress: ArrayList<Address>) = adapter.updateAddresses(listAddress)

    override fun showDeleteAddressSuccess(listAddress: ArrayList<Address>) = adapter.updateAddresses(listAddress)

    override fun showSetDefaultSuccess(listAddress: ArrayList<Address>) = adapter.updateAddresses(listAddress)
}
