/*
 * Shows one outlet's menu screen with categories, promos, a paged product list with search, and
 * the user's recent orders and favorites. Each load goes out through OutletPresenter, which
 * answers through the OutletInterface callbacks such as showMenuOutlet, showRecentOrder,
 * showFavorite and showError. The host activity is cast to OutletView and is told to refresh,
 * collapse, open the cart or reload its products. The page, filter and selectedCategory fields
 * hold the current query, and isLoadingNextPage gates bottom-of-scroll paging. onCreateView must
 * inflate the root view and run initView before any load, because every handler reads
 * viewContainer and the endless listener.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs2.getUser
import app.ui.base.BaseListAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import id.dorbedor.baseapp.ekstensions.capitalizeFirst
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.digiapp.model.POSCategory
import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.model.POSModifier
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSPromo
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.home.PromoOutletAdapter
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiapp.screen.main.profile.favorite.FavoriteView
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.AutoScrollableRecyclerView
import id.dorbedor.digiapp.shared.supportclasses.getSelectedProduct
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.isValidInt
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiapp.shared.supportclasses.analytics.ReorderAnalytics
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.showMessage
import id.dorbedor.digiresto.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class OutletMenuView : Fragment(), OutletInterface {

    companion object {
        /**
         * Puts the outlet under the "outlet" key, which initBundle reads back; without it the
         * fragment falls back to an empty POSOutlet().
         */
        fun newInstance(outlet: POSOutlet): OutletMenuView {
            val fragment = OutletMenuView()
            val args = Bundle()
            args.putParcelable("outlet", outlet)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Root view inflated in onCreateView; every widget is looked up through findViewById on it at
     * the moment it is used, so any call made before inflation fails on the uninitialized
     * lateinit.
     */
    private lateinit var viewContainer: View

    // Whether the fragment was visible when its tab was last selected; logged with isAdded.
    var isFragmentAdded = false
    /**
     * True only while the fragment is attached to its activity and the tab flag above is set.
     */
    val isAddedAndShown: Boolean get() = isAdded && isFragmentAdded
    private lateinit var presenter: OutletPresenter
    private lateinit var outlet: POSOutlet
    /**
     * Built in initView and attached to rvProduct; its onLoadMore does nothing, and paging is
     * driven by the NestedScrollView listener instead.
     */
    private lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener

    /**
     * While true, reaching the bottom of the scroll view sends no page request; initProduct
     * recomputes it from each response's product count.
     */
    private var isLoadingNextPage = false
    /**
     * Last page requested; showMenuOutlet reads it to decide between replacing and appending, and
     * showError steps it back when a product fetch fails.
     */
    private var page = 0

    private var listProdukAdapter: ListProdukAdapter? = null
    private var categoryAdapter: ListCategoryAdapter? = null
    private var promoAdapter: PromoOutletAdapter? = null

    /**
     * Five-second fallback that hides the list's loading footer; a new one is created for each
     * load-more and cancelled in onPause.
     */
    private var timerLoadMore: CountDownTimer? = null

    val TAG = OutletMenuView::class.java.simpleName

    /**
     * Search text sent with every menu request; set on the keyboard search action and emptied by
     * the clear button.
     */
    private var filter = ""
    /**
     * Title of the chosen category, or empty for the "see all" entry, meaning no category filter.
     */
    private var selectedCategory = ""
    /**
     * Products from the last first-page response, handed to FavoriteView; appended pages are not
     * added here.
     */
    private var productList = arrayListOf<POSProduct>()

    /**
     * API names of errors whose dialog is still open; while it holds any entry, later errors show
     * no new dialog.
     */
    private val listErrorAPI = arrayListOf<String>()


    /**
     * Stores the requested page, then asks the presenter for that page with the current filter and
     * category; the last argument is true only for page 0.
     */
    private fun getMenuOutlet(page: Int = 0) {
        this.page = page
        // Resetting the endless listener's page to 0 is what makes showMenuOutlet treat the
        // response as a fresh load instead of an appended page.
        if (page == 0) {
            endlessRecyclerOnScrollListener.currentPage = page
        }

        presenter.getMenuOutlet(outlet, this.page, filter, selectedCategory, page == 0)
    }

    private fun initBundle() {
        // A missing argument gives a default POSOutlet instead of a crash, so later requests run
        // with an empty outlet.
        outlet = arguments?.getParcelable("outlet") ?: POSOutlet()
    }

    /**
     * Builds the category strip only once, while categoryAdapter is null, so later first-page
     * loads keep the strip and its selection.
     */
    private fun initCategory(listCategory: ArrayList<POSCategory>) {

        if (categoryAdapter == null) {
            val categoryTemp = arrayListOf<POSCategory>()
            // Prepends the "see all" entry with id 0; index 0 is what the click handler maps to an
            // empty selectedCategory.
            categoryTemp.add(POSCategory(0, context?.getStringRes(R.string.beranda_category_see_all) ?: ""))
            categoryTemp.addAll(listCategory)

            categoryAdapter = ListCategoryAdapter(categoryTemp)

            viewContainer.findViewById<RecyclerView>(R.id.rvCategory).adapter = categoryAdapter

            categoryAdapter?.setSelected(selectedCategory)

            categoryAdapter?.setOnCategoryClickListener(object : ListCategoryAdapter.OnCategoryClickListener {
                override fun onCategoryClick(index: Int, data: POSCategory) {

                    // The selection key is the name, falling back to the title when the name is
                    // empty, and must match how the adapter compares entries.
                    val flag = if (data.name.isEmpty()) data.title else data.name
                    categoryAdapter?.setSelected(flag)
                    val title = if (index == 0) context?.getStringRes(R.string.beranda_all_product) ?: "" else data.title

                    viewContainer.findViewById<TextView>(R.id.tvTitleProduct).text = title.stripBracketPrefix().capitalizeFirst()
                    selectedCategory = if (index == 0) "" else data.title

                    // A category change restarts paging from page 0 with the new category and the
                    // current search text.
                    getMenuOutlet(0)
                    // Triggers the search box's click listener, which collapses the host
                    // activity's header.
                    viewContainer.findViewById<EditText>(R.id.etSearch).performClick()
                }
            })

            viewContainer.findViewById<RecyclerView>(R.id.rvCategory).setVisible(listCategory.size > 0)
            viewContainer.findViewById<LinearLayout>(R.id.linEmptyCategory).hideView()
        }
    }

    /**
     * Page 0 replaces the adapter with a new list; a later page removes the loading footer and
     * appends to the existing adapter.
     */
    private fun initProduct(listProduct: ArrayList<POSProduct>, productCount: Int, page: Int = 0) {

        AppLogger.log(TAG, "initProduct-listProduct.size : ${listProduct.size}, productCount : ${productCount}, page : $page")

        if (page == 0) {
            listProdukAdapter = ListProdukAdapter(listProduct, object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, index: Int) {
                    // Reads from the adapter's current list, so appended pages resolve to the
                    // right product; an out-of-range lookup yields an empty POSProduct.
                    val product = listProdukAdapter?.listProduct?.get(index) ?: POSProduct()
                    // Only products whose stock is a valid integer open the detail screen; request
                    // code 999 is handled in onActivityResult.
                    if (product.stock.isValidInt()) {
                        val intent = DetailProductView.newIntent(context as Context, product, outlet, false, false)
                        startActivityForResult(intent, 999)
                    }
                }
            })

            viewContainer.findViewById<RecyclerView>(R.id.rvProduct).adapter = listProdukAdapter
            viewContainer.findViewById<TextView>(R.id.tvTitleProduct).setVisible(listProduct.size > 0)
            viewContainer.findViewById<RecyclerView>(R.id.rvProduct).setVisible(listProduct.size > 0)
            viewContainer.findViewById<LinearLayout>(R.id.linEmptyProduct).hideView()

        } else {
            AppLogger.log(TAG, "initProduct-else")
            listProdukAdapter?.hideLoading()
            AppLogger.log(TAG, "initProduct-else-hideLoading")
            listProdukAdapter?.addAll(listProduct)
            AppLogger.log(TAG, "initProduct-else-addAll : ${listProdukAdapter?.listProduct?.size}")
        }

        // A full page of exactly 10 re-enables load-more; any other count keeps it blocked. For
        // example 10 products give false and show the footer, while 7 give true and stop further
        // page requests.
        isLoadingNextPage = productCount != 10

        if (!isLoadingNextPage) {
            // Shows a footer only when another page may follow; the timer or the next page's
            // response hides it.
            listProdukAdapter?.showLoading()
        }

        AppLogger.log("getMenuOutlet", "listProduct.size : $productCount, isLoadingNextPage : $isLoadingNextPage")

        // Only a first page goes on to the refresh; after a later page it would reload page 0 over
        // the page just appended.
        if (page == 0) (activity as OutletView).loadProducts()
    }

    /**
     * Keeps only promos with a non-empty image, so visibility and the pager indicator count only
     * displayable banners.
     */
    private fun initPromo(listPromo: ArrayList<POSPromo>) {
        val newList = arrayListOf<POSPromo>()
        listPromo.forEach {
            if (!it.img.isNullOrEmpty()) {
                newList.add(it)
            }
        }
        promoAdapter = PromoOutletAdapter(newList, object : PromoOutletAdapter.PromoListener {
            // Promo clicks are consumed without any action.
            override fun onClick(item: POSPromo) {

            }
        })

        viewContainer.findViewById<AutoScrollableRecyclerView>(R.id.rvPromo).adapter = promoAdapter

        // Binds the page dots to the same RecyclerView as the adapter above, so dots follow the
        // filtered promo list.
        viewContainer.findViewById<ScrollingPagerIndicator>(R.id.indicatorPromo).attachToRecyclerView(viewContainer.findViewById(R.id.rvPromo), 0)

        viewContainer.findViewById<AutoScrollableRecyclerView>(R.id.rvPromo).setVisible(newList.size > 0)
        viewContainer.findViewById<LinearLayout>(R.id.linEmptyPromo).hideView()
    }

    private fun initTimerLoadMore() {
        timerLoadMore = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // The timer can finish after the fragment is detached, so the footer is touched
                // only while it is still added.
                if (isAdded)
                    listProdukAdapter?.hideLoading()
            }

        }

        timerLoadMore?.start()
    }

    private fun initView() {
        // One listener handles both the scroll-to-top button and load-more detection for the whole
        // scroll view.
        viewContainer.findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { v: NestedScrollView, _, scrollY: Int, _, oldScrollY: Int ->
            viewContainer.findViewById<FloatingActionButton>(R.id.fabScrollToTop).setVisible(scrollY > 100)

            // Guards against an empty scroll view, since measuring a missing last child would
            // throw.
            if (v.getChildAt(v.childCount - 1) != null) {
                // Bottom is reached when scrollY reaches content height minus viewport height,
                // e.g. 3000 − 1200 = 1800, and only while scrolling down, so upward movement at
                // the bottom does not load.
                if (scrollY >= (v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight) &&
                        scrollY > oldScrollY) {
                    AppLogger.log(TAG, "loadmore-run")
                    // The flag is set right after the request, so repeated scroll events at the
                    // bottom do not send duplicate page requests. It is cleared again by
                    // showMenuOutlet (through initProduct) or by a getproduct failure.
                    if (!isLoadingNextPage) {

                        initTimerLoadMore()
                        getMenuOutlet(page + 1)
                        isLoadingNextPage = true
                    }
                }
            }
        }

        viewContainer.findViewById<RecyclerView>(R.id.rvCategory).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
        }

        viewContainer.findViewById<AutoScrollableRecyclerView>(R.id.rvPromo).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            // Auto-scroll is switched off; the promo strip moves only by user swipes.
            setScrollPlusOne(true)
            setEnableAutoScroll(false)
        }

        // Recent Order
        viewContainer.findViewById<RecyclerView>(R.id.rvRecentOrder).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
        }

        // This layout manager is shared by the endless listener and rvProduct, so the listener
        // reads positions from the product list.
        val layoutManager = LinearLayoutManager(context as Context)
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(currentPage: Int) {

            }
        }

        endlessRecyclerOnScrollListener.setVisibleThreshold(2)
        endlessRecyclerOnScrollListener.currentPage = 0

        viewContainer.findViewById<RecyclerView>(R.id.rvProduct).apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            addOnScrollListener(endlessRecyclerOnScrollListener)
        }

        viewContainer.findViewById<EditText>(R.id.etSearch).apply {
            this.setOnClickListener {
                (activity as OutletView).setExpanded(false)
            }
            // Gaining focus performs a click, so focusing by keyboard or tap also collapses the
            // header.
            this.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    v.performClick()
                }
            }
            this.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // The clear button is shown only while the search box holds text.
                    viewContainer.findViewById<ImageButton>(R.id.btnClearSearch).setVisible(viewContainer.findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty())
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            })

            // Only the IME search action applies the text as the filter and restarts at page 0;
            // returning true consumes that action, and all other actions fall through.
            this.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filter = viewContainer.findViewById<EditText>(R.id.etSearch).text.toString()
                    getMenuOutlet(0)
                    true
                } else
                    false
            }
        }

        viewContainer.findViewById<ImageButton>(R.id.btnClearSearch).setOnClickListener {
            viewContainer.findViewById<EditText>(R.id.etSearch).setText("")
            // Reads the now-empty text back, so the filter becomes empty before page 0 is
            // reloaded.
            filter = viewContainer.findViewById<EditText>(R.id.etSearch).text.toString()
            getMenuOutlet(0)
        }

        viewContainer.findViewById<FloatingActionButton>(R.id.fabScrollToTop).setOnClickListener {
            // Stopping any running fling first keeps it from fighting the smooth scroll back to
            // the top.
            viewContainer.findViewById<NestedScrollView>(R.id.nestedScrollView).fling(0)
            viewContainer.findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, 0)
        }
    }

    private fun onFavoriteClick(data: ArrayList<POSFavorite>, view: View) {
        // Passes the first-page product list along with the favorites for this outlet.
        startActivity(FavoriteView.newIntent(context as Context, outlet, productList, data))
    }

    private fun onRecentTitleClick(recent: ArrayList<POSItemTransaction>, view: View) {
        val products = arrayListOf<POSProduct>()
        // Each recent item is converted to a product through getSelectedProduct before the list
        // screen is opened.
        recent.forEach { products.add(getSelectedProduct(it)) }
        startActivity(ProductListView.newIntent(context as Context, products, outlet))
    }

    private fun refreshRecentProductAndFavorite() {
        if (!isAdded) return
        // A user counts as logged in only when getUser returns a user with a non-empty token.
        val isUserLoggedIn = context?.let { getUser(it) }?.token?.isNotEmpty() == true

        if (isUserLoggedIn) {
            // The recent-order spinner is shown only when the recent title is already visible.
            if (viewContainer.findViewById<TextView>(R.id.lblRecentTitle).isVisible()) {
                viewContainer.findViewById<ProgressBar>(R.id.progressRecent).showView()
            }
            presenter.getRecentOrder(outlet)
            presenter.getFavorite(outlet)

        } else {
            viewContainer.findViewById<TextView>(R.id.lblNoRecentOrder).text = context?.getStringRes(R.string.no_recent_order_outlet) ?: ""
        }

        // The "no recent order" panel shows only when a token exists and is empty; a missing user
        // or null token leaves it hidden.
        viewContainer.findViewById<ConstraintLayout>(R.id.constNoRecentOrder).setVisible(context?.let { getUser(it) }?.token?.isEmpty() == true)
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isAdded) return
        // Matches on the API path reported by the presenter, so only these two requests get
        // special handling.
        when (statusResponse.api) {
            "forward?r=transactionhistory" -> {
                viewContainer.findViewById<TextView>(R.id.lblRecentTitle).hideView()
                viewContainer.findViewById<ProgressBar>(R.id.progressRecent).hideView()
                viewContainer.findViewById<TextView>(R.id.lblRecentTitleAll).hideView()
                viewContainer.findViewById<LinearLayout>(R.id.linEmptyRecent).hideView()
                viewContainer.findViewById<RecyclerView>(R.id.rvRecentOrder).hideView()
            }
            "forward?r=getproduct" -> {
                // A failed page fetch re-enables load-more and steps the page back, so scrolling to
                // the bottom retries the same page.
                isLoadingNextPage = false
                // For example a failed page 3 sets page to 2, so the next bottom scroll asks for
                // page 3 again; this runs even when the dialog is suppressed.
                page--
            }
        }

        // Only the first error opens a dialog; later errors are dropped until the user dismisses
        // it and the list is cleared.
        if (listErrorAPI.isEmpty()) {
            activity?.let {
                it.showMessage(statusResponse.message, "", object : DialogListener {
                    override fun onDialogClick() {
                        listErrorAPI.clear()
                    }
                })
            }
            listErrorAPI.add(statusResponse.api)
        }
    }

    /**
     * Ends both the activity's pull-to-refresh indicator and the product spinner.
     */
    override fun hideLoading() {
        if (isAdded) {
            (activity as OutletView).stopRefresh()
            viewContainer.findViewById<ProgressBar>(R.id.progressProduct).hideView()
        }
    }

    override fun showLoading() {
        if (isAdded) {
            viewContainer.findViewById<ProgressBar>(R.id.progressProduct).showView()
        }
    }

    /**
     * An empty list leaves the favorite button as it was; otherwise each entry shows or hides the
     * button in turn by comparing its outlet name with this outlet, so the final state follows the
     * last entry.
     */
    override fun showFavorite(data: ArrayList<POSFavorite>) {
        if (!isAdded) return
        if (data.isNotEmpty()) {
            data.forEach { favorite ->
                if (outlet.name == favorite.outletName) {
                    viewContainer.findViewById<Button>(R.id.btnFavorite).apply {
                        showView()
                        setOnClickListener { onFavoriteClick(data, it) }
                    }
                } else
                    viewContainer.findViewById<Button>(R.id.btnFavorite).hideView()
            }
        }
    }

    /**
     * Reads the fragment's page field, not the response, to tell a first page from an appended
     * one.
     */
    override fun showMenuOutlet(data: POSDataModel, productCount: Int) {
        if (!isAdded) return

        // Page 0 is a fresh load; later pages append.
        if (page == 0) {
            // Clicking the scroll-to-top button returns the view to the top before the new first
            // page is shown.
            viewContainer.findViewById<FloatingActionButton>(R.id.fabScrollToTop).performClick()
            initCategory(data.listCategory)
            productList = data.listProduct
            initPromo(data.posMerchant.listPromo)
            initProduct(data.listProduct, productCount)
        } else {
            initProduct(data.listProduct, productCount, page)
        }
        // Copies only these four fields from the response into the local outlet, which is later
        // passed to detail and favorite screens, then lets the activity update its own outlet.
        outlet.poCutoff = data.posOutlet.poCutoff
        outlet.poCutoffToShow = data.posOutlet.poCutoffToShow
        outlet.isOwnerLoggedIn = data.posOutlet.isOwnerLoggedIn
        outlet.merchantCategory = data.posOutlet.merchantCategory
        (activity as OutletView).refreshOutlet(data.posOutlet)
    }

    override fun showRecentOrder(data: ArrayList<POSTransaction>, productValid: ArrayList<POSProduct>) {
        if (!isAdded) return

        val listProduct = arrayListOf<POSItemTransaction>()
        data.forEach { trx ->
            trx.items.forEach {
                // Items whose category is "HIDDEN" in any letter case are left out of the counts
                // and the "see all" list.
                if (!it.category.equals("HIDDEN", true)) {
                    listProduct.add(it)
                }
            }
        }

        // Keeps the first item per productId for the "see all" screen, while the visibility checks
        // below use the undeduplicated count.
        val listProductDistinct = ArrayList(listProduct.distinctBy { it.productId })

        // The strip itself shows the presenter's valid products, not the items collected above.
        val adapter = ProductRecentAdapter(productValid)
        viewContainer.findViewById<RecyclerView>(R.id.rvRecentOrder).adapter = adapter
        adapter.setOnProductClickListener(object : ProductRecentAdapter.OnProductClickListener {
            override fun onProductClick(data: POSProduct) {
                // An empty product id opens the cart instead of a detail screen.
                if (data.id == "") {
                    (activity as OutletView).openCart()
                } else {
                    // Reorder opens only for a valid integer stock, and the analytics event is
                    // sent only when it opens.
                    if (data.stock.isValidInt()) {
                        val intent = DetailProductView.newIntentReorder(context as Context, data, outlet)
                        startActivityForResult(intent, 999)

                        ReorderAnalytics(context as Context).eventOutlet(outlet, data.id)
                    }
                }

            }

        })

        viewContainer.findViewById<TextView>(R.id.lblRecentTitle).setVisible(listProduct.size > 0)
        // The "see all" label appears only with more than three non-hidden items, counting
        // duplicates.
        viewContainer.findViewById<TextView>(R.id.lblRecentTitleAll).setVisible(listProduct.size > 3)
        viewContainer.findViewById<ProgressBar>(R.id.progressRecent).hideView()
        viewContainer.findViewById<RecyclerView>(R.id.rvRecentOrder).setVisible(listProduct.size > 0)
        viewContainer.findViewById<LinearLayout>(R.id.linEmptyRecent).hideView()

        viewContainer.findViewById<TextView>(R.id.lblRecentTitleAll).setOnClickListener { onRecentTitleClick(listProductDistinct, it) }
        viewContainer.findViewById<ConstraintLayout>(R.id.constNoRecentOrder).hideView()
    }

    /**
     * Reloads page 0 and the recent orders and favorites, and does nothing once the fragment is
     * detached.
     */
    fun startRefresh() {
        if (isAdded) {
            getMenuOutlet(0)
            refreshRecentProductAndFavorite()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-attaches the presenter and reloads the activity's products after any result, whatever
        // its request code.
        presenter.onAttach(this)
        (activity as OutletView).loadProducts()
        if (requestCode == 999) {
            // A returned "selected_product" extra reloads page 0; the extra is removed so the same
            // intent does not trigger it again.
            if (data != null && data.hasExtra("selected_product")) {
                getMenuOutlet(0)
                data.removeExtra("selected_product")
            }
            refreshRecentProductAndFavorite()

            // RESULT_OK triggers a full refresh, which requests page 0 again even if the extra
            // above already did.
            if (resultCode == Activity.RESULT_OK) {
                startRefresh()
            }
        }
    }

    /**
     * Order matters: the view is inflated before initView looks up widgets, and the outlet is read
     * before the presenter is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        viewContainer = inflater.inflate(R.layout.fragment_outlet_menu, container, false)
        initBundle()
        initView()
        onAttach()
        return viewContainer
    }

    /**
     * This is the interface's no-argument onAttach, called from onCreateView; it builds a new
     * presenter for the current context, binds it and tells the activity to open the menu.
     */
    override fun onAttach() {
        presenter = OutletPresenter(context as Context)
        presenter.onAttach(this)
        (activity as OutletView).openMenu()
    }

    override fun onDetach() {
        super.onDetach()
        // Unbinds the presenter when the fragment leaves its activity.
        presenter.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // Stops the footer timer so it cannot fire while paused; it only starts again on the next
        // load-more.
        timerLoadMore?.cancel()
    }
}
