/*
 * Shows a read-only list of promo banners passed in through an Intent, with a back button and an
 * empty-state placeholder. Callers build the launch Intent with newIntent, and onCreate reads the
 * list back under the same key. Each StaticBanner is converted into a POSBannerPromo for
 * PromoAdapter, which is bound to the RecyclerView. Tapping a row opens that promo's URL in
 * SimpleWebViewActivity. loadPromoListFromIntent must run before initViews, because bindPromoList
 * reads the lateinit promoList.
 */
package id.dorbedor.digiapp.screen.main.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

class PromoListView : DigiAppActivity() {

    private lateinit var promoList: ArrayList<StaticBanner>
    private var promoAdapter: PromoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo_list)
        loadPromoListFromIntent()
        initViews()
    }

    /**
     * A missing extra falls back to an empty list, so promoList is always initialized and the
     * no-outlet placeholder becomes visible.
     */
    private fun loadPromoListFromIntent() {
        promoList = intent.getParcelableArrayListExtra<StaticBanner>(EXTRA_PROMO_LIST)
            ?: ArrayList<StaticBanner>()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rvPromo)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)

        bindPromoList(promoList)
    }

    private fun bindPromoList(list: ArrayList<StaticBanner>) {
        promoAdapter = PromoAdapter(
            data = toBannerPromoList(list),
            canSelectPromo = false,
            listener = object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Reads the tapped item from the adapter's own data; if the adapter or its
                    // data is null, a default POSBannerPromo is passed on instead.
                    val promo = promoAdapter?.data?.get(position) ?: POSBannerPromo()
                    openPromoUrl(promo)
                }
            }
        )
        findViewById<RecyclerView>(R.id.rvPromo).adapter = promoAdapter

        // The "no outlet" placeholder is shown only when there are no promos
        val constNoOutlet = findViewById<ConstraintLayout>(R.id.constNoOutlet)
        constNoOutlet.setVisible(list.size == 0)
    }

    private fun openPromoUrl(promo: POSBannerPromo) {
        // Rows whose promoUrl is null or empty are ignored, so tapping them does nothing.
        if (promo.promoUrl.isNullOrEmpty().not()) {
            // Uses an empty title when the string lookup returns null.
            val title = getStringRes(R.string.promo_banner) ?: ""
            startActivity(
                SimpleWebViewActivity.newIntent(
                    this,
                    title,
                    promo.promoUrl,
                    true
                )
            )
        }
    }

    /**
     * Copies only the name, description, banner and URL fields, in input order, so adapter
     * positions match the passed-in list.
     */
    private fun toBannerPromoList(list: ArrayList<StaticBanner>): ArrayList<POSBannerPromo> {
        val result = ArrayList<POSBannerPromo>()
        list.forEach {
            result.add(
                POSBannerPromo(
                    promoName = it.promoName,
                    promoDescription = it.promoDescription,
                    promoBanner = it.promoBanner,
                    promoUrl = it.promoUrl
                )
            )
        }

        return result
    }

    companion object {
        private const val EXTRA_PROMO_LIST = "list_promo"

        /**
         * The list is read back under EXTRA_PROMO_LIST by loadPromoListFromIntent.
         */
        fun newIntent(context: Context, listPromo: ArrayList<StaticBanner>): Intent {
            return Intent(context, PromoListView::class.java).apply {
                putExtra(EXTRA_PROMO_LIST, listPromo)
            }
        }
    }
}
