/*
 * Runs the home screen: location header, promo banners, menu category grid, hot promos, recent
 * orders, live order tracking and a pending review card. onCreateView inflates the layout, then
 * calls onAttach, which builds a HomePresenter and starts the first requests. The presenter
 * answers through the HomeInterface callbacks, which return early once the fragment is no longer
 * added and then fill adapters and toggle views. Child screens are opened with
 * startActivityForResult, and onActivityResult reattaches the presenter and refreshes tracking for
 * every result. A stored showcase-done flag holds back the tracking and review sections until the
 * guided tour ends.
 */
package id.dorbedor.digiapp.screen.main.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs2.clearLastOutletCategory
import app.prefs2.getAddress
import app.prefs2.getRating
import app.prefs2.getUser
import app.prefs2.isDoneShowcase
import app.prefs2.removeRating
import app.prefs2.saveAddress
import app.prefs2.saveMerchant
import app.prefs2.setDoneShowCase
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSGeoAddress
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.Rating
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.address.SearchAddressView
import id.dorbedor.digiapp.screen.main.home.outletlist.OutletListView
import id.dorbedor.digiapp.screen.main.home.preorder.PreOrderView
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.getSelectedProduct
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.stopRefresh
import id.dorbedor.digiapp.shared.supportclasses.analytics.BannerAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.CategoryAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.DigidiskonAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.NearbyAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.PreOrderAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.ReorderAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.PromoTracker
import id.dorbedor.digiapp.shared.supportclasses.ui.hasShownShowcase
import id.dorbedor.digiapp.shared.supportclasses.ui.isShowcaseActive
import id.dorbedor.digiapp.shared.supportclasses.ui.setupShowcase
import id.dorbedor.digiapp.shared.supportclasses.ui.showImageDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showcaseDigidiskon
import id.dorbedor.digiapp.shared.supportclasses.ui.showcaseHotPromo
import id.dorbedor.digiapp.shared.supportclasses.ui.showcaseMenuCategory
import id.dorbedor.digiapp.shared.supportclasses.ui.showcaseNearby
import id.dorbedor.digiapp.shared.supportclasses.ui.showcasePreOrder
import id.dorbedor.digiapp.shared.supportclasses.ui.showcasePromo
import id.dorbedor.digiapp.shared.supportclasses.ui.showcaseSearchFavFood
import id.dorbedor.digiapp.shared.supportclasses.ui.showcaseYourLocation
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeView : Fragment(), HomeInterface {

    // Created in onAttach(), which onCreateView runs before initViews, so no view callback or
    // lifecycle method may touch it before the view exists.
    private lateinit var presenter: HomePresenter
    // Adapters stay null until built: adapterMenuCategory waits for onSuccessMenuCategory, the
    // others wait for initViews, so every reader uses null-safe access with a zero fallback.
    private var adapterPromo: PromoBannerAdapter? = null
    private var adapterMenuCategory: MenuCategoryAdapter? = null
    private var adapterRecent: RecentOrderAdapter? = null
    private var adapterTracking: TrackingAdapter? = null

    val TAG: String = HomeView::class.java.simpleName
    // Inflated root assigned in onCreateView; every synthetic view lookup in this class goes
    // through it.
    private lateinit var viewContainer : View

    // Sets a grid with spanCount columns; onSuccessMenuCategory calls it before it attaches the
    // adapter.
    private fun initMenuCategory(spanCount: Int){
        viewContainer.rvMenuCategory.let {
            it.layoutManager = GridLayoutManager(it.context, spanCount)
            it.setHasFixedSize(true)
        }
    }

    // Horizontal grid whose row count is 2 when isGrid is true and 1 otherwise; both callers here
    // use one row, and the adapter is reattached on each call.
    private fun initRecentOrderGrid(isGrid: Boolean = false){
        viewContainer.rvRecentOrder.let {
            it.layoutManager = GridLayoutManager(it.context, if(isGrid) 2 else 1, GridLayoutManager.HORIZONTAL, false)
            it.setHasFixedSize(true)
        }
        viewContainer.rvRecentOrder.adapter = adapterRecent
    }

    private fun initShowCase(){
        // Uses context!!, so it must run while the fragment is attached, as it does from
        // onCreateView.
        setupShowcase(context!!)
    }

    private fun initShowcaseHome() {
        if(context?.isDoneShowcase() == true) return
        // Posting to the main looper delays the tour past the current message, giving the
        // RecyclerViews a chance to bind items so findViewHolderForAdapterPosition can find them.
        Handler(Looper.getMainLooper()).postDelayed({ refreshHomeLayout() }, 50)
    }

    // Registers tour targets in order: location, search, promo, each menu category, then hot
    // promos. A category whose view holder is not bound yet gets null and is skipped. If no tour
    // ends up active, it feeds a synthetic OK result with the tour code into onActivityResult so
    // the done flag is saved.
    private fun refreshHomeLayout() {

        viewContainer.constYourLocation.let {
            val targetView = it
            showcaseYourLocation(targetView)
        }

        viewContainer.constSearchFavFood.let {
            val targetView = it
            showcaseSearchFavFood(targetView)
        }

        // With an empty banner list the placeholder layout is highlighted, otherwise the single banner card
        if(adapterPromo?.list?.size == 0)
            viewContainer.constPromoSingle.let {
                val targetView = it
                showcasePromo(targetView)
            }
        else
            viewContainer.cvPromoSingle.let{
                val targetView = it
                showcasePromo(targetView)
            }

        // Step numbers are one-based: the category at adapter position 2 is shown as step 3.
        adapterMenuCategory?.list?.mapIndexed {id, category ->
            val index = id.plus(1)
                when(category.id){
                    "digidiskon" -> {
                        viewContainer.rvMenuCategory.findViewHolderForAdapterPosition(id)?.itemView
                            ?.let { showcaseDigidiskon(it, index) }
                        }
                    "nearby" -> {
                        viewContainer.rvMenuCategory.findViewHolderForAdapterPosition(id)?.itemView
                            ?.let { showcaseNearby(it, index) }
                        }
                    "preorder" -> {
                        viewContainer.rvMenuCategory.findViewHolderForAdapterPosition(id)?.itemView
                            ?.let { showcasePreOrder(it, index) }
                        }
                    else -> {
                        // Categories without paramCategory get no tour step, which matches the
                        // click handler ignoring them.
                        if(category.paramCategory.isNotEmpty()) {
                            viewContainer.rvMenuCategory.findViewHolderForAdapterPosition(id)?.itemView
                                ?.let { showcaseMenuCategory(it, index, category) }
                            }
                        }
                    }
                }

        // The hot promo step is added only when its list is visible, which needs a non-empty hot
        // promo response.
        if(viewContainer.rvHotPromo.isVisible())
            viewContainer.constHotPromo.let { showcaseHotPromo(it) }

        if(!isShowcaseActive())
            onActivityResult(7032, Activity.RESULT_OK, null)

    }

    // Wires listeners, layout managers and the tracking, promo and recent adapters, all starting
    // with empty lists; the hot promo adapter is built per response instead.
    private fun initViews() {

        viewContainer.swipeRefresh.let{
            swipeRefresh ->
            swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT)
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
            swipeRefresh.setOnRefreshListener { onRefresh() }
        }

        viewContainer.btnCloseReview.setOnClickListener { onReviewClick(it) }
        viewContainer.constRating.setOnClickListener { openReview(it) }

        viewContainer.rvTrackYourOrder.let{
            rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 1, RecyclerView.HORIZONTAL, false)
            rv.setHasFixedSize(true)
        }
        adapterTracking = TrackingAdapter(ArrayList(), object : TrackingAdapter.OnItemClickListener {
            override fun onItemClick(item: POSTransaction) {
                // Only the receipt code is forwarded; this request code has no branch in
                // onActivityResult, so it gets only the shared refresh.
                startActivityForResult(DetailHistoryView.newIntent(context!!, Notification(receiptCode = item.receiptCode), false), 996)
            }
        })
        viewContainer.rvTrackYourOrder.adapter = adapterTracking

        adapterPromo = PromoBannerAdapter(ArrayList(), object : PromoBannerAdapter.OnItemClickListener {
            override fun onItemClick(item: StaticBanner) {
                // A banner without a URL shows its image in a dialog, otherwise it opens a web
                // view; analytics are logged in both cases.
                if(item.promoUrl.isNullOrEmpty())
                    activity?.let { showImageDialog(it, item.promoBanner) }
                else
                    startActivity(SimpleWebViewActivity.newIntent(context!!, context?.run { getStringRes(R.string.promo_banner) } ?: "", item.promoUrl, true))
                BannerAnalytics().eventHome(item)
            }
        })

        viewContainer.rvPromo.let {
            rvPromo ->
            PagerSnapHelper().attachToRecyclerView(rvPromo)

            rvPromo.setAdapter(adapterPromo)
            rvPromo.setEnableAutoScroll(false)
            viewContainer.scPromoIndicator.apply {
                attachToRecyclerView(viewContainer.rvPromo)
            }
        }


        viewContainer.rvHotPromo.let{
            rv ->
            rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
            rv.setHasFixedSize(true)
        }

        adapterRecent = RecentOrderAdapter(ArrayList(), object : RecentOrderAdapter.OnItemClickListener{
            override fun onItemClick(item: POSItemTransaction) {
                // Pre-order items get their default sales types replaced in place with the list
                // from onSuccessPreOrderPeriod, which stays empty until that callback runs.
                if(item.isPreorder)
                    item.outlet.orderMethod.defaultlist = listSalesTypePreOrder

                // Passes a fresh POSBannerPromo, so openOutletDetail picks its branch from that
                // object's promoId.
                openOutletDetail(item.outlet, POSBannerPromo(), getSelectedProduct(item))
            }
        })
        initRecentOrderGrid()

        viewContainer.lblSeeAllPromo.setOnClickListener { openPromoList(it) }
        // Forwards to the label's click, so the icon and the label both open the promo list.
        viewContainer.imgSeeAllPromo.setOnClickListener { triggerTrackOrderClick(it) }
        viewContainer.constYourLocation.setOnClickListener { openAddressSearch(it) }
        viewContainer.constSearchFavFood.setOnClickListener { openOutletListByCategory(it) }
        viewContainer.lblHotPromoAll.setOnClickListener { openHotPromoList(it) }

        viewContainer.btnRateApp.setOnClickListener { openPlayStore(it) }
    }

    // Swipe refresh asks for hot promos directly and calls loadData with isRefresh false, which
    // skips the address reload and the location request.
    private fun onRefresh() {
        viewContainer.progressHotPromo.showView()
        presenter.getHotPromo()
        loadData(isRefresh = false)
    }

    // A stored rating entry with a receipt code triggers a transaction fetch, and
    // onSuccessTransactionMobile decides what to show; with no receipt the review section is
    // hidden at once.
    private fun updateReviewVisibility(){
        val merchant = context?.getRating() ?: Notification()
        if(merchant.receiptCode.isNotEmpty()) presenter.getTransactionMobile(merchant.receiptCode)
        else {
            viewContainer.lblReviewTitle.hideView()
            viewContainer.cardReview.hideView()
        }
    }

    // Secondary addresses, filled from getAllAddress or returned by the address search, and passed
    // back into that search.
    private var listAddress: ArrayList<Address> = ArrayList()

    private fun openAddressSearch(view: View){
        // Taps are ignored while the location is still loading; with no saved address the search
        // starts at 0,0.
        if (viewContainer.progressYourLocation.isVisible()) return
        AppLogger.log(TAG, "list_address-constYourLocation : ${listAddress.size}")
        startActivityForResult(SearchAddressView.newIntent(context!!, context?.getAddress()?.latlong ?: LatLng(0.0, 0.0), listAddress), 998)
    }

    // Kept from the last hot promo response so the see-all screen gets the same list.
    private var listHotPromo: ArrayList<POSBannerPromo> = ArrayList()

    private fun openHotPromoList(view: View) {
        startActivityForResult(OutletListView.newIntentHotPromo(context!!, listHotPromo), 997)
    }

    private fun onReviewClick(view: View) {
        // Dismissing drops the stored rating, so later updateReviewVisibility calls hide the card
        // without a network call.
        context?.removeRating()
        viewContainer.lblReviewTitle.hideView()
        viewContainer.cardReview.hideView()
    }

    private fun openPlayStore(view: View){
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=YOUR_PARTNER_APP_ID")
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openReview(view: View){
        // Opens the rating form for the stored receipt; with no stored rating an empty
        // Notification supplies the code.
        val merchant = context?.getRating() ?: Notification()
        startActivityForResult(DetailHistoryView.newIntentRating(context!!, Rating(receiptCode = merchant.receiptCode)), 995)
    }

    private fun openPromoList(view: View) {
        startActivityForResult(PromoListView.newIntent(context!!, adapterPromo?.list ?: ArrayList()), 997)
    }

    private fun openOutletDetail(outlet: POSOutlet, promo: POSBannerPromo = POSBannerPromo(), product: POSProduct = POSProduct()){
        // A non-empty promoId takes the promo path, which saves the promo's merchant before
        // opening the outlet; otherwise the outlet opens directly and a reorder event is logged
        // with the product id.
        if(promo.promoId.isNotEmpty()) {
            activity?.saveMerchant(promo.posMerchant)
            startActivityForResult(OutletView.newIntent(context!!, promo), 999)
            PromoTracker(context!!).eventHomePromo()
        } else {
            AppLogger.log(TAG, "SELECTED_PRODUCT")
            startActivityForResult(OutletView.newIntent(context!!, outlet), 999)
            ReorderAnalytics(context!!).eventHome(outlet, product.id)
        }
    }

    private fun triggerTrackOrderClick(view: View) {
        viewContainer.lblSeeAllPromo.performClick()
    }

    private fun openOutletListByCategory(view: View){
        startActivityForResult(OutletListView.newIntent(context!!), 997)
        NearbyAnalytics(context!!).eventHome()
    }

    // Runs through onProgress on the UI thread: it shows MainView's progress, stops the swipe
    // spinner, then schedules the tour unless it is done.
    private fun onRefreshDone(){
        (activity as MainView).showProgress()
        viewContainer.swipeRefresh.isRefreshing = false
        initShowcaseHome()
    }

    // Sales types for pre-orders, set by onSuccessPreOrderPeriod and read when a pre-order recent
    // item is tapped.
    private var listSalesTypePreOrder: ArrayList<String> = ArrayList()

    fun loadData(isRefresh: Boolean = true){
        if (!isAdded) return
        // A user counts as logged in only when a stored user has a non-empty token.
        val isLogin = context?.let { getUser(it) }?.token?.isNotEmpty() == true
        if(isLogin){
            // A full refresh reloads addresses, and onSuccessGetAllAddress then calls setAddress,
            // which fetches hot promos, so their spinner is shown here.
            if(isRefresh) {
                presenter.getAllAddress()
                viewContainer.progressHotPromo.showView()
            }
            viewContainer.progressRecent.showView()
            presenter.getStaticBanner()
            presenter.getRecentOrder()
            refreshOngoingTransaction()
        } else {
            // Guests skip all account data; only a full refresh asks MainView for the device
            // location.
            if(isRefresh)
                (activity as MainView).requestCurrentLocation()
        }

        // Runs for guests and logged-in users alike.
        updateReviewVisibility()
    }

    fun refreshOngoingTransaction(){
        if (!isAdded) return
        // The spinner appears only if the label is already visible from an earlier non-empty
        // result, so the first load shows none.
        viewContainer.progressTrackOrder.setVisible(viewContainer.lblTrackYourOrder.isVisible())
        presenter.getOnGoingTransaction()
    }

    override fun onRecentOrder(data: ArrayList<POSItemTransaction>, listRecent: ArrayList<POSTransaction>) {
        if (!isAdded) return
        // Switches between the list and the empty state by data size, then stops the spinner.
        initRecentOrderGrid(false)
        adapterRecent?.updateList(data)

        viewContainer.constRecentOrder.setVisible(data.size > 0)
        viewContainer.constNoRecentOrder.setVisible(data.size == 0)
        viewContainer.progressRecent.hideView()
    }

    override fun onSuccessStaticBanner(data: ArrayList<StaticBanner>) {
        if (!isAdded) return
        // The adapter list is updated for every size because the tour and the promo list read it.
        // Exactly one banner shows the static card; more than one shows the carousel and
        // indicator; zero hides all three.
        adapterPromo?.updateList(data)
        if(data.size == 1){
            loadImage(context!!, data[0].promoBanner, viewContainer.imgPromoBanner, getRandomPlaceholder())
            viewContainer.cvPromoSingle.showView()
            viewContainer.rvPromo.hideView()
            viewContainer.scPromoIndicator.hideView()
        } else {
            viewContainer.rvPromo.setVisible(data.size > 1)
            viewContainer.scPromoIndicator.setVisible(data.size > 1)
            viewContainer.cvPromoSingle.hideView()
        }
    }

    override fun onSuccessGetOutlet(listOutlet: ArrayList<OutletV2>) {
    }

    override fun onSuccessGetOutletByCategory(data: ArrayList<OutletV2>) {

    }

    override fun onSuccessGetPromoOutlet(listOutlet: ArrayList<POSOutlet>) {

    }

    override fun onSuccessGetHotPromo(data: ArrayList<POSBannerPromo>) {
        if (!isAdded) return

        // A new adapter is built for each response. An empty list hides the whole section, and the
        // no-promo placeholder is hidden too, since only onFailed shows it.
        listHotPromo = data
        AppLogger.log(TAG, "onSuccessGetHotPromo-size : ${data.size}")

        val adapter = HotPromoAdapter(data, object : HotPromoAdapter.OnItemClickListener {
            override fun onItemClick(promo: POSBannerPromo) {
                openOutletDetail(promo.outlet, promo)
            }
        })

        viewContainer.rvHotPromo.adapter = adapter
        viewContainer.constHotPromo.setVisible(data.size > 0)
        viewContainer.lblHotPromo.setVisible(data.size > 0)
        viewContainer.lblHotPromoAll.setVisible(data.size > 0)
        viewContainer.rvHotPromo.setVisible(data.size > 0)
        viewContainer.constNoHotPromo.hideView()

        viewContainer.progressHotPromo.hideView()
    }

    override fun onSuccessOngoingTransaction(data: ArrayList<POSTransaction>) {
        if (!isAdded) return
        adapterTracking?.updateList(data)

        // The tracking container also needs the tour to be done; the tour-result branch checks
        // this again afterwards, while the label and list follow the data size alone.
        viewContainer.constTrackOrder.setVisible(context?.isDoneShowcase() == true && (adapterTracking?.list?.size ?: 0) > 0)
        viewContainer.lblTrackYourOrder.setVisible(data.size > 0)
        viewContainer.rvTrackYourOrder.setVisible(data.size > 0)
        viewContainer.progressTrackOrder.hideView()
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (!isAdded) return
        // Failures are routed by API path: banners and hot promos show the error and hide or
        // replace their section, history shows the empty recent state, the address list falls back
        // to device location, and tracking just stops its spinner. Other paths are ignored.
        when(statusResponse.api){
            "forward?r=getstaticbanner" -> {
                (activity as MainView).showError(statusResponse)
                viewContainer.rvPromo.hideView()
                viewContainer.scPromoIndicator.hideView()
                viewContainer.cvPromoSingle.hideView()
            }
            "forward?r=gethotpromo" -> {
                (activity as MainView).showError(statusResponse)
                viewContainer.constHotPromo.hideView()
                viewContainer.constNoHotPromo.showView()
                viewContainer.progressHotPromo.hideView()
            }
            "forward?r=transactionhistory" -> {
                (activity as MainView).showError(statusResponse)
                viewContainer.constRecentOrder.hideView()
                viewContainer.constNoRecentOrder.showView()
                viewContainer.progressRecent.hideView()
            }
            "forward?r=getalladdress" -> (activity as MainView).requestCurrentLocation()
            "forward?r=ongoingtransaction" -> viewContainer.progressTrackOrder.hideView()
        }

    }

    override fun onProgress() {
        if (!isAdded) return
        (activity as MainView).runOnUiThread {
            onRefreshDone()
        }
    }

    override fun onFinishProgress() {
        if (!isAdded) return
        (activity as MainView).hideProgress()
    }

    override fun onSuccessTransactionMobile(data: POSTransaction) {
        if (!isAdded) return
        // A rating above zero means the order is already rated, so the stored entry is cleared and
        // the card hidden.
        if(data.rating.rating > 0){
            context?.removeRating()
            viewContainer.lblReviewTitle.hideView()
            viewContainer.cardReview.hideView()
        } else {
            // The card is filled from the stored entry but shown only after the tour; otherwise
            // the tour-result branch shows it when the merchant label text is non-empty.
            val merchant = context?.getRating() ?: Notification()
            loadImage(context!!, merchant.merchantLogo, viewContainer.imgOutlet, getRandomPlaceholder())
            viewContainer.lblMerchantOutlet.text = "${merchant.merchantName}, ${merchant.outletName}"
            viewContainer.lblOrderDate.text = merchant.date
            if(context?.isDoneShowcase() == true) {
                viewContainer.lblReviewTitle.setVisible(merchant.receiptCode.isNotEmpty())
                viewContainer.cardReview.setVisible(merchant.receiptCode.isNotEmpty())
            }
        }
    }

    override fun onSuccessGetAllAddress(addressPrimary: Address, addressSecondary: ArrayList<Address>) {
        if (!isAdded) return
        // The primary address is used only when both coordinates are non-empty; otherwise the
        // device location is requested.
        if(addressPrimary.latitude.isNotEmpty() && addressPrimary.longitude.isNotEmpty()) {
            listAddress = addressSecondary
            AppLogger.log(TAG, "list_address-onSuccessGetAllAddress : ${addressSecondary.size}")
            setAddress(addressPrimary)
            viewContainer.lblYourLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0)
            viewContainer.progressYourLocation.hideView()

        } else
            (activity as MainView).requestCurrentLocation()
    }

    override fun onSuccessPreOrderPeriod(listPeriod: ArrayList<PreOrderPeriod>, salesType: ArrayList<String>) {
        if (!isAdded) return
        listSalesTypePreOrder = salesType
    }

    // Builds a new presenter on each view creation, loads menu categories, then does a full
    // loadData.
    override fun onAttach(){
        presenter = HomePresenter(context!!)
        presenter.onAttach(this@HomeView)
        presenter.getMenuCategory()

        loadData()
    }

    fun setAddress(address: Address){
        if (!isAdded) return
        context?.saveAddress(address)
        val currentLatLng = LatLng(address.latitude.toDouble(), address.longitude.toDouble())
        if(address.address.isNotEmpty()){
            viewContainer.lblYourLocationValue.text = address.address
            viewContainer.lblYourLocationValue.showView()
        } else {
            presenter.getGeoAddress(currentLatLng)
        }
        viewContainer.progressHotPromo.showView()
        presenter.getHotPromo(1, !hasShownShowcase("initShowCaseHotPromo"))
    }

    override fun onSuccessGetGeoAddress(geoAddress: POSGeoAddress) {
        if (!isAdded) return
        // The formatted text is written into the saved address, so onResume and later screens show
        // it.
        val addressData = geoAddress.formattedAddress
        viewContainer.lblYourLocationValue.text = addressData
        val address = context?.getAddress() ?: Address()
        address.address = addressData
        context?.saveAddress(address)
        viewContainer.lblYourLocationValue.showView()
        viewContainer.lblYourLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0)
        viewContainer.progressYourLocation.hideView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isAdded) return
        // Every result reattaches the presenter and refreshes tracking, whatever the request code.
        presenter.onAttach(this@HomeView)
        refreshOngoingTransaction()
        AppLogger.log(TAG, "onActivityResult-requestCode : ${requestCode}")
        when(requestCode){
            998 -> {
                if(data?.hasExtra("selected_address") == true) {
                    AppLogger.log(TAG, "onActivityResult-selected_address")
                    val outputAddress =
                        data.getParcelableExtra<Address>("selected_address") ?: Address()
                    val lastCurrentLatLng = context?.getAddress()?.latlong ?: LatLng(0.0, 0.0)
                    // Reload only when the chosen address differs from the stored one
                    if(!((lastCurrentLatLng.latitude.toString() == outputAddress.latitude && lastCurrentLatLng.longitude.toString() == outputAddress.longitude) && context?.getAddress()?.address == outputAddress.address)) {
                        setAddress(outputAddress)
                        viewContainer.progressHotPromo.showView()
                        presenter.getHotPromo()
                    }
                }
                if(data?.hasExtra("list_address") == true) {
                    listAddress = data.getParcelableArrayListExtra<Address>("list_address") ?: ArrayList()
                    AppLogger.log(TAG, "list_address-onActivityResult : ${listAddress.size}")
                }
            }
            // This is the code that refreshHomeLayout sends itself; on OK it saves the done flag
            // and applies the visibility rules held back during the tour, such as the single card
            // for one banner and the carousel for more.
            7032 -> {
                AppLogger.log(TAG, "REQUEST_CODE_SHOWCASE")
                if(resultCode == Activity.RESULT_OK){
                    AppLogger.log(TAG, "REQUEST_CODE_SHOWCASE-RESULT_OK")
                    context?.setDoneShowCase()
                    viewContainer.cvPromoSingle.setVisible(adapterPromo?.list?.size == 1)
                    viewContainer.rvPromo.setVisible((adapterPromo?.list?.size ?: 0) > 1)
                    viewContainer.constTrackOrder.setVisible((adapterTracking?.list?.size ?: 0) > 0)
                    viewContainer.lblReviewTitle.setVisible(viewContainer.lblMerchantOutlet.text.isNotEmpty())
                    viewContainer.cardReview.setVisible(viewContainer.lblMerchantOutlet.text.isNotEmpty())
                }
            }
        }
    }

    companion object {
        /**
         * Attaches an empty argument Bundle.
         */
        fun newInstance(): HomeView = HomeView().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewContainer = inflater.inflate(R.layout.fragment_home, container, false)

        // The presenter and the first requests start before initViews builds the adapters, and
        // callbacks guard those adapters with null-safe calls.
        onAttach()
        initViews()
        initShowCase()

        return viewContainer
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the presenter's link to this view when the fragment leaves its activity.
        presenter.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // Stops any running swipe spinner so it is not left spinning after returning.
        viewContainer.swipeRefresh.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the presenter on each resume, rechecks the review card and shows the saved
        // address text, or nothing if no address is saved.
        presenter.onAttach(this@HomeView)

        updateReviewVisibility()
        viewContainer.lblYourLocationValue.text = context?.getAddress()?.address ?: ""
    }

    override fun onSuccessMenuCategory(menuCategory: ArrayList<MenuCategory>) {
        if (!isAdded) return

        // Clears the stored last outlet for each category that has a parameter.
        menuCategory.forEach {
            if(it.paramCategory.isNotEmpty()){
                context?.clearLastOutletCategory(it.paramCategory)
            }
        }

        // Exactly four categories give two columns, a 2x2 grid; any other count uses three, so six
        // categories form two rows.
        val numberColumn = if(menuCategory.size == 4) 2 else 3
        initMenuCategory(numberColumn)
        adapterMenuCategory = MenuCategoryAdapter(menuCategory, object : MenuCategoryAdapter.OnItemClickListener {
            override fun onItemClick(item: MenuCategory) {
                // Pre-order, nearby and discount have fixed targets, and nearby reuses the search
                // tile's click; other categories open only when they carry a parameter.
                when(item.id){
                    "preorder" -> {
                        startActivityForResult(PreOrderView.newIntent(context!!), 997)
                        PreOrderAnalytics(context!!).eventHome("all")
                    }
                    "nearby" -> viewContainer.constSearchFavFood.performClick()
                    "digidiskon" -> {
                        startActivityForResult(OutletListView.newIntentDigiDiskon(context!!), 997)
                        DigidiskonAnalytics(context!!).eventHome()
                    }
                    else -> {
                        if(item.paramCategory.isNotEmpty()) {
                            startActivityForResult(OutletListView.newIntentOutletCategory(context!!, item), 997)
                            CategoryAnalytics(context!!).eventHome(item.paramCategory)
                        }
                    }
                }
            }
        })
        viewContainer.rvMenuCategory.adapter = adapterMenuCategory
    }

}
