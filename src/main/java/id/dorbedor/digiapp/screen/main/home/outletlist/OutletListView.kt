/*
 * Shows a paged, pull-to-refresh list of outlets or promos in one of four modes, picked by which
 * extra the launching intent carries: nearby outlets, hot promos, discount outlets, or outlets of
 * a menu category. onCreate creates the HomePresenter, reads the extras in initBundle, and then
 * initView wires the search box, refresh and endless scrolling and starts the first load or shows
 * a cached list. Every fetch goes through callApi using the shared page and filter fields. The
 * presenter answers through the HomeInterface callbacks, which rebuild the adapter for page 1 and
 * append for later pages. The isNextPageLoad flag locks paging while a request is pending, and
 * onBackPressed saves the shown items so the next visit can show them at once.
 */
package id.dorbedor.digiapp.screen.main.home.outletlist

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseListAdapter
import app.prefs2.clearLastLocDigiDiskon
import app.prefs2.clearLastLocNearby
import app.prefs2.getAddress
import app.prefs2.getLastLocDigiDiskon
import app.prefs2.getLastLocNearby
import app.prefs2.getLastOutletCategory
import app.prefs2.saveLastLocDigiDiskon
import app.prefs2.saveLastLocNearby
import app.prefs2.saveLastOutletCategory
import app.prefs2.saveMerchant
import com.google.android.material.floatingactionbutton.FloatingActionButton
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.LastLocationOutlet
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSGeoAddress
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.home.HomeInterface
import id.dorbedor.digiapp.screen.main.home.HomePresenter
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.analytics.CategoryAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.DigidiskonAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.NearbyAnalytics
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.stopRefresh
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.showDialog
import id.dorbedor.digiresto.R
import kotlin.math.floor

/**
 * Implements the outlet, promo and category callbacks of HomeInterface; the other home-screen
 * callbacks are empty here.
 */
class OutletListView : DigiAppActivity(), HomeInterface {

    /**
     * Created in onAttach, which onCreate runs before initView, because initView and callApi call
     * the presenter directly.
     */
    private lateinit var presenter: HomePresenter
    /**
     * Built in initView before any adapter is created; every init*Adapter call resets its page
     * counter to 0, so it must exist first.
     */
    private lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener

    val TAG: String = OutletListView::class.java.simpleName

    companion object {
        /**
         * Each builder puts exactly one extra. Every mode check in this class tests for a key's
         * presence in the order list_outlet, list_hot_promo, is_digidiskon, outlet_category, so
         * the first present key wins.
         */
        fun newIntent(context: Context, listOutlet: ArrayList<OutletV2> = ArrayList()) : Intent {
            val intent = Intent(context, OutletListView::class.java)
            intent.putExtra("list_outlet", listOutlet)
            return intent
        }

        /**
         * The extra is only tested with hasExtra, so passing false still opens the discount mode.
         */
        fun newIntentDigiDiskon(context: Context, isDigiDiskon: Boolean = true) : Intent {
            val intent = Intent(context, OutletListView::class.java)
            intent.putExtra("is_digidiskon", isDigiDiskon)
            return intent
        }

        fun newIntentHotPromo(context: Context, listHotPromo: ArrayList<POSBannerPromo>) : Intent {
            val intent = Intent(context, OutletListView::class.java)
            intent.putExtra("list_hot_promo", listHotPromo)
            return intent
        }

        fun newIntentOutletCategory(context: Context, category: MenuCategory) : Intent{
            val intent = Intent(context, OutletListView::class.java)
            intent.putExtra("outlet_category", category)
            return intent
        }
    }

    /**
     * Hold the lists handed in by the caller; later pages of nearby outlets and hot promos are
     * added to them as well.
     */
    private var listHotPromo : ArrayList<POSBannerPromo> = ArrayList()
    private var listOutletV2 : ArrayList<OutletV2> = ArrayList()

    private var adapterOutlet: OutletAdapter? = null
    /**
     * Only the adapter for the current mode is built (V2 for nearby and category, the others for
     * hot promo and discount); the rest stay null, and the ?. calls below rely on that.
     */
    private var adapterOutletV2: OutletV2Adapter? = null
    private var adapterHotPromo: HotPromoAdapter? = null

    /**
     * One-based page index shared by callApi and all success callbacks: a response while page is 1
     * rebuilds the adapter, and any other value appends to it.
     */
    private var page = 1
    /**
     * Search text sent with the nearby and category requests; it changes only when the keyboard
     * search action fires.
     */
    private var filter = ""

    private var menuCategory = MenuCategory()

    /**
     * Paging lock: true while a request is pending or after a page came back empty, false once a
     * non-empty page arrived. It starts true so scrolling cannot ask for a second page before the
     * first response.
     */
    private var isNextPageLoad = true

    /**
     * Called by the scroll listener near the list end and by finishLoadMore. The footer spinner is
     * skipped while the RecyclerView computes layout, since it does not allow adapter updates
     * then, and finishLoadMore passes false to skip it too. The lock is set before callApi so
     * repeated scroll events send no second request.
     */
    private fun callLoadMore(isNeedToShowLoading:Boolean = true){
        if (!isNextPageLoad) {
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerOutlet)
            if (!recyclerView.isComputingLayout && isNeedToShowLoading) {
                if (intent.hasExtra("list_outlet")) {
                    adapterOutletV2?.showLoading()
                } else if (intent.hasExtra("list_hot_promo")) {
                    adapterHotPromo?.showLoading()
                } else if (intent.hasExtra("is_digidiskon")) {
                    adapterOutlet?.showLoading()
                } else if (intent.hasExtra("outlet_category")) {
                    adapterOutletV2?.showLoading()
                }
            }

            page++
            isNextPageLoad = true
            callApi()
        }
    }

    /**
     * Runs before initView, which reads the lists, page and menuCategory set here.
     */
    private fun initBundle() {
        when {
            intent.hasExtra("list_outlet") -> {
                listOutletV2 = intent.getParcelableArrayListExtra<OutletV2>("list_outlet") ?: ArrayList()
                AppLogger.log(TAG, "INTENT_OUTLET - initBundle : ${listOutletV2.size}")
                // Derives how many pages of 10 the caller already loaded: 25 outlets give page 2,
                // so the first load-more asks for page 3.
                page = floor(listOutletV2.size / 10.0).toInt()

                findViewById<TextView>(R.id.textTitle).text = getStringRes(R.string.landing_search_outlet)
                findViewById<EditText>(R.id.txtOutletSearch).hint = getStringRes(R.string.beranda_find_your_favorite_food)

                findViewById<EditText>(R.id.txtOutletSearch).showView()
            }
            intent.hasExtra("list_hot_promo") -> {
                listHotPromo = intent.getParcelableArrayListExtra<POSBannerPromo>("list_hot_promo") ?: ArrayList()
                // Same derivation as for outlets: 10 promos give page 1, so load-more asks for
                // page 2 next.
                page = floor(listHotPromo.size / 10.0).toInt()

                findViewById<TextView>(R.id.textTitle).text = getStringRes(R.string.home_hot_promo)

                findViewById<EditText>(R.id.txtOutletSearch).hideView()
                findViewById<TextView>(R.id.tvEmptyPromo).text = getStringRes(R.string.outlet_promo_not_found)
            }
            intent.hasExtra("is_digidiskon") -> {
                findViewById<TextView>(R.id.textTitle).text = getStringRes(R.string.home_digidiskon)
                findViewById<EditText>(R.id.txtOutletSearch).hideView()
            }
            intent.hasExtra("outlet_category") -> {
                // Without the parcel a default MenuCategory is used. The "frozen" param gets fixed
                // title and hint strings, and any other category shows its own title.
                menuCategory = intent.getParcelableExtra<MenuCategory>("outlet_category") ?: MenuCategory()
                if(menuCategory.paramCategory == "frozen") {
                    findViewById<TextView>(R.id.textTitle).text = getStringRes(R.string.home_frozen_food)
                    findViewById<EditText>(R.id.txtOutletSearch).hint = getStringRes(R.string.beranda_find_your_favorite_frozen_food)
                }else{
                    findViewById<TextView>(R.id.textTitle).text = menuCategory.title
                }
                findViewById<EditText>(R.id.txtOutletSearch).showView()
            }
        }
    }

    /**
     * Single dispatch for refresh, search, load-more and retry. It reads the current page and
     * filter, so callers update those first. The hot promo and discount requests ignore filter.
     */
    private fun callApi() {
        if (intent.hasExtra("list_outlet")) {
            presenter.getPromo(page, filter)
        } else if (intent.hasExtra("list_hot_promo")) {
            presenter.getHotPromo(page, false)
        } else if (intent.hasExtra("is_digidiskon")) {
            presenter.getPromoOutlet(page)
        } else if (intent.hasExtra("outlet_category")) {
            presenter.outletByCategory(page, filter, menuCategory)
        }
    }

    /**
     * A click saves the item's merchant, then opens the promo itself when it has a promoId and
     * otherwise its outlet. The empty view shows only when the given list has no items.
     */
    private fun initHotPromoAdapter(listHotPromo: ArrayList<POSBannerPromo>) {
        endlessRecyclerOnScrollListener.setCurrentPage(0)
        adapterHotPromo = HotPromoAdapter(listHotPromo, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                AppLogger.log(TAG, "HotPromoAdapter-click : $position")

                // Falls back to an empty POSBannerPromo when the adapter has no item at that
                // position.
                val item : POSBannerPromo = adapterHotPromo?.items?.get(position)?: POSBannerPromo()
                val outletDigi = item.outlet

                saveMerchant(this@OutletListView, item.posMerchant)

                if (item.promoId.isNotEmpty()) {
                    startActivity(OutletView.newIntent(this@OutletListView, item))
                }else {
                    startActivity(OutletView.newIntent(this@OutletListView, outletDigi))
                }
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerOutlet)
        recyclerView.adapter = adapterHotPromo
        findViewById<ConstraintLayout>(R.id.constNoOutlet).setVisible(listHotPromo.size == 0)
    }

    /**
     * Called only from the discount paths, which pass isPromo true on a fresh page. A click opens
     * the outlet and logs analytics for whichever mode extra is present.
     */
    private fun initOutletAdapter(listOutlet: ArrayList<POSOutlet>, isPromo: Boolean = false, isFrozenFood: Boolean = false) {
        endlessRecyclerOnScrollListener.setCurrentPage(0)
        adapterOutlet = OutletAdapter(listOutlet, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val item : POSOutlet = adapterOutlet?.items?.get(position)?: POSOutlet()
                startActivity(OutletView.newIntent(this@OutletListView, item))
                when {
                    intent.hasExtra("list_outlet") -> {
                        NearbyAnalytics(this@OutletListView).eventOpenOutlet(item)
                    }
                    intent.hasExtra("is_digidiskon") -> {
                        DigidiskonAnalytics(this@OutletListView).eventOpenOutlet(item)
                    }
                    intent.hasExtra("outlet_category") -> {
                        CategoryAnalytics(this@OutletListView).eventOpenProduct(menuCategory.paramCategory, item)
                    }
                }
            }
        }, isPromo, isFrozenFood)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerOutlet)
        recyclerView.adapter = adapterOutlet
        findViewById<ConstraintLayout>(R.id.constNoOutlet).setVisible(listOutlet.size == 0)
    }

    /**
     * Collapses the list to one row per merchant: outlets A and B of merchant m1 and C of m2 give
     * rows A and C. The empty view follows the collapsed size, not the input size.
     */
    private fun initOutletV2Adapter(listOutlet: ArrayList<OutletV2>, isPromo: Boolean = false, isFrozenFood: Boolean = false) {
        val listData = arrayListOf<OutletV2>()
        val listMerchantId = arrayListOf<String>()

        // keep only the first outlet of each merchant
        listOutlet.forEach { item ->
            if (!listMerchantId.contains(item.merchantId)){
                listData.add(item)
                listMerchantId.add(item.merchantId)
            }
        }
        endlessRecyclerOnScrollListener.setCurrentPage(0)
        // Rows are opened and logged as POSOutlet through toPOSOutlet; the see-all action opens
        // OutletByMerchantView with that row.
        adapterOutletV2 = OutletV2Adapter(listData, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val item : OutletV2 = adapterOutletV2?.items?.get(position)?: OutletV2()
                startActivity(OutletView.newIntent(this@OutletListView, item.toPOSOutlet()))
                when {
                    intent.hasExtra("list_outlet") -> {
                        NearbyAnalytics(this@OutletListView).eventOpenOutlet(item.toPOSOutlet())
                    }
                    intent.hasExtra("is_digidiskon") -> {
                        DigidiskonAnalytics(this@OutletListView).eventOpenOutlet(item.toPOSOutlet())
                    }
                    intent.hasExtra("outlet_category") -> {
                        CategoryAnalytics(this@OutletListView).eventOpenProduct(menuCategory.paramCategory, item.toPOSOutlet())
                    }
                }
            }
        }, object :OutletV2Adapter.OutletV2Listener{
            override fun onSeeAllOutlet(outletV2: OutletV2) {
                startActivity(OutletByMerchantView.newIntent(this@OutletListView, outletV2))
            }
        },isPromo, isFrozenFood)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerOutlet)
        recyclerView.adapter = adapterOutletV2
        findViewById<ConstraintLayout>(R.id.constNoOutlet).setVisible(listData.size == 0)
    }

    /**
     * Order matters: the scroll listener is created before the mode block below builds any
     * adapter, because each adapter builder resets it.
     */
    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbarOutlet)
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_clear) as Drawable
        initToolbar(toolbar, "", drawable, false)

        findViewById<EditText>(R.id.txtOutletSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The clear button is visible only while the search box holds text.
                findViewById<ImageButton>(R.id.btnClearSearch).setVisible(findViewById<EditText>(R.id.txtOutletSearch).text.toString().isNotEmpty())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<EditText>(R.id.txtOutletSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search restarts at page 1 so its response rebuilds the adapter instead of
                // appending.
                filter = findViewById<EditText>(R.id.txtOutletSearch).text.toString()
                page = 1
                endlessRecyclerOnScrollListener.setCurrentPage(0)
                // Paging stays locked until this first page arrives.
                isNextPageLoad = true
                callApi()
                true
            } else {
                false
            }
        }

        findViewById<ImageButton>(R.id.btnClearSearch).setOnClickListener {
            // Clearing the text only hides the clear button through the watcher; it does not
            // reload, so the old filter stays until the next search.
            if (findViewById<EditText>(R.id.txtOutletSearch).text.isNotEmpty()) {
                findViewById<EditText>(R.id.txtOutletSearch).setText("")
            }
        }


        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT)
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        // Refresh reloads page 1 with the current filter and locks paging until the response
        // arrives.
        swipeRefresh.setOnRefreshListener {
            page = 1
            endlessRecyclerOnScrollListener.setCurrentPage(0)
            isNextPageLoad = true
            callApi()
        }

        val layoutManager = LinearLayoutManager(this@OutletListView)

        endlessRecyclerOnScrollListener = object : EndlessScrollListener(layoutManager) {
            // The listener's own page argument is ignored; this class tracks the page itself.
            override fun onLoadMore(page: Int) {
                callLoadMore()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The scroll-to-top button shows while scrolling down and hides whenever dy is
                // zero or negative.
                findViewById<FloatingActionButton>(R.id.fabScrollToTop).setVisible(dy > 0)
            }
        }
        endlessRecyclerOnScrollListener.setVisibleThreshold(2)
        endlessRecyclerOnScrollListener.setCurrentPage(0)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerOutlet)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener)

        when {
            intent.hasExtra("list_outlet") -> {
                // With no list from the caller, the cached nearby list is shown only if it was
                // saved for the same coordinates as the current address, with the spinner on while
                // page 1 is fetched anyway. A cache from other coordinates is cleared.
                if (listOutletV2.size == 0) {
                    page = 1
                    val lastLoc:LastLocationOutlet = getLastLocNearby(this)
                    AppLogger.log(TAG, "lastLocationOutlet ${lastLoc.latLng} == ${getAddress(this).latlong}")
                    val isEqual = lastLoc.latLng == getAddress(this).latlong
                    if (isEqual) {
                        AppLogger.log(TAG, "lastLocationOutlet : equal")
                        swipeRefresh.isRefreshing = true
                        initOutletV2Adapter(lastLoc.listOutletV2)
                    }else{
                        AppLogger.log(TAG, "lastLocationOutlet : notequal")
                        clearLastLocNearby(this)
                    }
                    presenter.getPromo(page, filter)
                } else {
                    initOutletV2Adapter(listOutletV2)
                }
                // Paging is unlocked here only when the caller supplied outlets; otherwise the
                // first response unlocks it.
                if (listOutletV2.size > 0) {
                    isNextPageLoad = false
                }
            }
            intent.hasExtra("list_hot_promo") -> {
                if (listHotPromo.size == 0) {
                    page = 1
                    presenter.getHotPromo(page, false)
                } else {
                    initHotPromoAdapter(listHotPromo)
                }
                if (listHotPromo.size > 0) {
                    isNextPageLoad = false
                }
            }
            intent.hasExtra("is_digidiskon") -> {
                // Same coordinate check as the nearby mode, against the discount cache. Page is
                // still 1 here because initBundle leaves it unchanged for this mode.
                val lastLoc:LastLocationOutlet = getLastLocDigiDiskon(this)
                AppLogger.log(TAG, "lastLocationDigiDiskon ${lastLoc.latLng} == ${getAddress(this).latlong}")
                val isEqual = lastLoc.latLng == getAddress(this).latlong
                if (isEqual) {
                    AppLogger.log(TAG, "lastLocationDigiDiskon : equal")
                    swipeRefresh.isRefreshing = true
                    initOutletAdapter(lastLoc.listOutlet)
                }else{
                    AppLogger.log(TAG, "lastLocationDigiDiskon : notequal")
                    clearLastLocDigiDiskon(this)
                }
                presenter.getPromoOutlet(page)
            }
            intent.hasExtra("outlet_category") -> {
                // The category cache is keyed by paramCategory and has no location check; any
                // non-empty cache is shown while page 1 is fetched.
                val categoryLoc:LastLocationOutlet = getLastOutletCategory(this, menuCategory.paramCategory)
                if (categoryLoc.listOutletV2.size > 0){
                    swipeRefresh.isRefreshing = true
                    initOutletV2Adapter(categoryLoc.listOutletV2)
                }
                presenter.outletByCategory(page, filter, menuCategory)
            }
        }


        findViewById<FloatingActionButton>(R.id.fabScrollToTop).setOnClickListener {
            findViewById<RecyclerView>(R.id.recyclerOutlet).scrollToPosition(0)
        }
    }

    /**
     * Adds only outlets whose merchant id is not yet in the adapter's listMerchantId and records
     * each new id, so a merchant appears once across pages. If the adapter or its id list is null,
     * nothing is added.
     */
    private fun appendOutletV2(list: ArrayList<OutletV2>){
        adapterOutletV2?.hideLoading()

        val ids = adapterOutletV2?.listMerchantId
        list.forEach { item ->
            if (ids != null) {
                if (!ids.contains(item.merchantId)) {
                    ids.add(item.merchantId)
                    adapterOutletV2?.addItem(item)
                }
            }
        }
    }

    /**
     * Unlocks paging when the page had rows. If fewer than 4 rows are shown, it asks for the next
     * page at once without a footer. Merging by merchant can shrink 10 outlets to 2 rows, so this
     * keeps loading until 4 rows show or a page comes back empty; an empty page leaves the lock
     * set and callLoadMore returns.
     */
    private fun finishLoadMore(list: ArrayList<OutletV2>){
        if (list.size > 0) {
            isNextPageLoad = false
        }

        var count = 0
        adapterOutletV2?.let { adapter->
            count = adapter.items?.size ?: 0
        }

        if (count < 4) {
            callLoadMore(false)
        }
    }


    /**
     * The isFinishing check keeps the callback from touching views while the activity closes.
     * Later pages are also kept in listOutletV2 before being merged into the adapter.
     */
    override fun onSuccessGetOutlet(listOutlet: ArrayList<OutletV2>) {
        if (!isFinishing) {
            AppLogger.log(TAG, "onSuccessGetOutlet-page : $page, listOutlet : ${listOutlet.size}")
            if (page == 1) {
                initOutletV2Adapter(listOutlet)
            } else {
                listOutletV2.addAll(listOutlet)
                appendOutletV2(listOutlet)
            }
            finishLoadMore(listOutlet)
        }
    }

    /**
     * Later hot promo pages are appended as they come, with no merchant merge, and this callback
     * stops the spinner itself.
     */
    override fun onSuccessGetHotPromo(data: ArrayList<POSBannerPromo>) {
        if (!isFinishing) {
            if (page == 1) {
                initHotPromoAdapter(data)
            } else {
                listHotPromo.addAll(data)

                adapterHotPromo?.hideLoading()

                data.forEach { row ->
                    adapterHotPromo?.addItem(row)
                }
            }
            if (data.size > 0) {
                isNextPageLoad = false
            }
            onFinishProgress()
        }
    }

    /**
     * Page 1 rebuilds the discount list in promo style; later pages are appended without merging.
     */
    override fun onSuccessGetPromoOutlet(data: ArrayList<POSOutlet>) {
        if (!isFinishing) {
            if (page == 1) {
                initOutletAdapter(data, true)
            } else {
                adapterOutlet?.hideLoading()

                data.forEach { row ->
                    adapterOutlet?.addItem(row)
                }
            }
            if (data.size > 0) {
                isNextPageLoad = false
            }
        }
    }

    /**
     * When the dialog is dismissed, a failed load-more retries the same page, since page was
     * already advanced and the lock is still set. A failed first page closes the screen.
     */
    override fun onFailed(statusResponse: StatusResponse) {
        if (!isFinishing) {
            showDialog(statusResponse.message, "", object : DialogListener {
                override fun onDialogClick() {
                    if (page > 1) {
                        callApi()
                    } else {
                        finish()
                    }
                }
            })
        }
    }

    override fun onFinishProgress() {
        if (!isFinishing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    override fun onProgress() {
        if (!isFinishing){
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        }
    }

    /**
     * Saves the items shown now so initView can show them on the next open. The nearby and
     * discount caches store the current address coordinates for the match check, the category
     * cache is keyed only by paramCategory, and hot promos are not cached.
     */
    override fun onBackPressed() {
        if (intent.hasExtra("list_outlet")) {
            val cachingLoc = LastLocationOutlet()
            cachingLoc.latLng = getAddress(this).latlong
            cachingLoc.listOutletV2 = adapterOutletV2?.items?: ArrayList()
            saveLastLocNearby(this, cachingLoc)
        }else if (intent.hasExtra("is_digidiskon")) {
            val cachingLoc = LastLocationOutlet()
            cachingLoc.latLng = getAddress(this).latlong
            cachingLoc.listOutlet = adapterOutlet?.items?: ArrayList()
            saveLastLocDigiDiskon(this, cachingLoc)
        }else if (intent.hasExtra("outlet_category")) {
            val cachingLoc = LastLocationOutlet()
            cachingLoc.listOutletV2 = adapterOutletV2?.items?: ArrayList()
            saveLastOutletCategory(this, menuCategory.paramCategory,cachingLoc)
        }
        super.onBackPressed()
    }

    /**
     * Order is required: the layout must exist before any findViewById, the presenter before
     * initView starts requests, and initBundle before initView reads its fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outlet_list)
        onAttach()
        initBundle()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDetach()
    }

    override fun onPause() {
        super.onPause()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).stopRefresh()
    }

    /**
     * Re-attaches the presenter on each resume, so on first start it is attached twice: once
     * through onAttach in onCreate and once here.
     */
    override fun onResume() {
        super.onResume()
        presenter.onAttach(this)
    }

    /*Interface*/
    override fun onDetach() {
        presenter.onDetach()
    }

    override fun onAttach() {
        presenter = HomePresenter(this)
        presenter.onAttach(this)
    }

    /**
     * These HomeInterface callbacks are empty in this screen.
     */
    override fun onSuccessOngoingTransaction(data: java.util.ArrayList<POSTransaction>) {
    }

    override fun onRecentOrder(data: ArrayList<POSItemTransaction>, listHistory: ArrayList<POSTransaction>) {
    }

    override fun onSuccessStaticBanner(data: java.util.ArrayList<StaticBanner>) {
    }

    override fun onSuccessTransactionMobile(data: POSTransaction) {
    }

    override fun onSuccessGetAllAddress(defaultAddress: Address, listAddress: ArrayList<Address>) {
    }

    override fun onSuccessPreOrderPeriod(listPeriod: ArrayList<PreOrderPeriod>, listSalesType: ArrayList<String>) {
    }

    override fun onSuccessGetGeoAddress(data: POSGeoAddress) {
    }

    override fun onSuccessMenuCategory(data: ArrayList<MenuCategory>) {
    }

    /**
     * Page 1 rebuilds the merged list with isFrozenFood set to true for every category, and later
     * pages merge in by merchant id. The unlock here is repeated inside finishLoadMore, which may
     * also chain the next page.
     */
    override fun onSuccessGetOutletByCategory(data: ArrayList<OutletV2>) {
        if (!isFinishing) {
            if (page == 1) {
                initOutletV2Adapter(data, false, true)
            } else {
                appendOutletV2(data)
            }
            if (data.size > 0) {
                isNextPageLoad = false
            }
            finishLoadMore(data)
        }
    }
}
