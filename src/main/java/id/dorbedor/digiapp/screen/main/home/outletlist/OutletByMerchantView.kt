/*
 * Activity that lists the outlets of the merchant passed in its intent, loading them a page at a
 * time. onCreate sets up the toolbar and list, attaches the presenter and requests page 1. An
 * endless scroll listener requests later pages as the user nears the end. The presenter reports
 * back through showOutlets, showError and the loading callbacks. A tap converts the tapped
 * OutletV2 to a POSOutlet and opens the outlet screen.
 */
package id.dorbedor.digiapp.screen.main.home.outletlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/** Every outlet of one merchant, nearest first, page by page; a tap opens the outlet. */
class OutletByMerchantView : DigiAppActivity(), OutletByMerchantInterface {

    companion object {
        /**
         * Uses the same extra key that onCreate reads back.
         */
        fun newIntent(context: Context, outletV2: OutletV2): Intent =
            Intent(context, OutletByMerchantView::class.java).putExtra("outlet_v2", outletV2)
    }

    private lateinit var presenter: OutletByMerchantPresenter
    private lateinit var adapter: OutletV2Adapter
    private var merchant = OutletV2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outlet_list)
        // If the extra is missing, a default OutletV2 is used. The toolbar title and every
        // merchantId request then come from its defaults.
        merchant = intent.getParcelableExtra("outlet_v2") ?: OutletV2()
        initToolbar(findViewById<Toolbar>(R.id.toolbarOutlet), findViewById<TextView>(R.id.textTitle), merchant.merchantName,
            ContextCompat.getDrawable(this, R.drawable.ic_back), false)
        // The shared outlet-list layout has a search box; this screen hides it.
        findViewById<View>(R.id.txtOutletSearch).setVisible(false)
        adapter = OutletV2Adapter(arrayListOf(), object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes adapter.data. That list only grows by appending pages, so
                // it stays aligned with the rows shown.
                startActivity(OutletView.newIntent(this@OutletByMerchantView, adapter.data[position].toPOSOutlet()))
            }
        }, null, false, false)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerOutlet).apply {
            this.layoutManager = layoutManager
            adapter = this@OutletByMerchantView.adapter
            addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                // The listener's page value is passed on plus one. Page 1 itself is requested
                // directly at the end of onCreate.
                override fun onLoadMore(page: Int) = presenter.outletByMerchant(merchant.merchantId, page + 1)
            })
        }
        // The presenter is created only after the adapter and scroll listener exist. It is
        // attached before the first request, so its callbacks find the list ready.
        presenter = OutletByMerchantPresenter(this)
        presenter.onAttach(this)
        presenter.outletByMerchant(merchant.merchantId, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the onAttach call in onCreate.
        presenter.onDetach()
    }

    override fun showLoading() = showProgress()

    override fun hideLoading() = hideProgress()

    override fun showOutlets(outlets: ArrayList<OutletV2>) {
        // Results that arrive after the activity has begun finishing are dropped.
        if (isFinishing) return
        // Each page's outlets are appended one by one; rows already shown are kept.
        outlets.forEach { adapter.addItem(it) }
        // The empty-state view appears only when nothing at all has been loaded, for example when
        // page 1 comes back empty. An empty later page leaves it hidden.
        findViewById<ConstraintLayout>(R.id.constNoOutlet).setVisible(adapter.data.isEmpty())
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showMessageDialog(this, statusResponse.message)
    }
}
