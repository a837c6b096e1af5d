/*
 * Shows pre-order products in a paged list with a period filter, text search, pull-to-refresh and
 * a scroll-to-top button, fed by a presenter through the callbacks below. Startup builds the
 * presenter, which asks for the periods; it then wires the views, shows any cached list and
 * requests page 1. The presenter answers through onProgress, onProductsLoaded, onFailed and
 * onFinishProgress. The fields page, filter, searchQuery and isNextPageLoad are shared by these
 * callbacks and the scroll listener, and decide which request goes out next. On back press the
 * current items and filter are stored so the next launch can show them at once.
 */
package id.dorbedor.digiapp.screen.main.home.preorder

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs2.getAddress
import app.prefs2.getLastPreOrder
import app.prefs2.saveLastPreOrder
import app.ui.base.BaseListAdapter
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.digiapp.model.LastPreOrder
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiapp.shared.supportclasses.analytics.PreOrderAnalytics
import id.dorbedor.digiapp.shared.supportclasses.stopRefresh
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogTnCPreOrderListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.activity_pre_order.*

class PreOrderView : DigiAppActivity(), PreOrderInterface {
    companion object IntentFactory {
        fun newIntent(context: Context): Intent {
            return Intent(context, PreOrderView::class.java)
        }
    }

    private lateinit var presenter: PreOrderPresenter
    private lateinit var endlessScrollListener: EndlessScrollListener
    // One-based page passed to the presenter: reset to 1 on refresh, raised by onLoadMore and
    // lowered again when a next page fails.
    private var page = 1
    private var filter: String = "all"
    private var searchQuery: String = ""
    // While true, onLoadMore requests nothing. It starts true, so scrolling before the first
    // non-empty page arrives cannot page.
    private var isNextPageLoad = true
    // Sales types from the period response, copied onto a tapped product's order method before its
    // detail opens.
    private var salesTypes: ArrayList<String> = arrayListOf()

    private var periodAdapter: PreOrderPeriodAdapter? = null
    private var adapter: PreOrderAdapter? = null

    // Order matters: setupViews must create endlessScrollListener before initData, because
    // initProductList and loadPreOrders use that lateinit field.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_order)
        initPresenter()
        setupViews()
        initData()
    }

    override fun onPause() {
        super.onPause()
        rl_list_preorder.stopRefresh()
    }

    // The snapshot is only written on back press, so initData can show it on the next launch.
    override fun onBackPressed() {
        setupLastPreOrder()
        super.onBackPressed()
    }

    override fun initPresenter() {
        presenter = PreOrderPresenter(this)
        presenter.onAttach(this)
        presenter.preOrderPeriod()
    }

    // Page 1 replaces the whole adapter. Later pages drop the loading row and append. For example,
    // page 3 with 10 items runs hideLoading and then 10 addItem calls.
    override fun onProductsLoaded(listProduct: ArrayList<POSProduct>) {
        if (isFinishing) return
        if (page == 1) initProductList(listProduct)
        else {
            adapter?.hideLoading()
            listProduct.map { adapter?.addItem(it) }
        }
        // An empty page keeps further paging blocked
        if (listProduct.size > 0) isNextPageLoad = false
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (isFinishing) return
        // A failed next page drops its loading row and unlocks paging, so scrolling retries it.
        if (page > 1) {
            adapter?.hideLoading()
            page -= 1
            isNextPageLoad = false
        }
        DialogUtils.showMessage(this, statusResponse.message)
    }

    // Clears both the full-screen progress and the swipe spinner, whichever one was started.
    override fun onFinishProgress() {
        if (isFinishing) return
        hideProgress()
        rl_list_preorder.isRefreshing = false
    }

    override fun onProgress() {
        if (isFinishing) return
        // Full-screen progress only appears for the first page, and not while the swipe spinner is
        // already showing for a pull-to-refresh or a cached list.
        if (page == 1 && !rl_list_preorder.isRefreshing) showProgress()
    }

    override fun onSuccessPreOrderPeriod(listPeriod: ArrayList<PreOrderPeriod>, listSalesType: ArrayList<String>) {
        if (isFinishing) return
        salesTypes = listSalesType
        // Tapping a period stores its value as the filter, shows its label, marks it selected and
        // reloads from page 1.
        periodAdapter = PreOrderPeriodAdapter(listPeriod, object : PreOrderPeriodAdapter.OnItemClickListener {
            override fun onItemClick(item: PreOrderPeriod) {
                filter = item.value
                tv_filter_period.text = item.text
                periodAdapter?.setSelectedValue(item.value)
                loadPreOrders(true)
            }
        })
        rv_filter.adapter = periodAdapter
    }

    private fun initProductList(list: ArrayList<POSProduct>) {
        // Resets the scroll listener's counter so paging starts fresh with the new list.
        endlessScrollListener.currentPage = 0
        adapter = PreOrderAdapter(list, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A position with no product falls back to an empty POSProduct. Taps are ignored
                // when isOwnerLoggedIn is false.
                val product = (adapter?.productByPosition(position) ?: POSProduct())
                if (!product.outlet.isOwnerLoggedIn) return
                product.outlet.orderMethod.defaultlist = salesTypes
                openProductDetail(product)
            }
        })
        rvPreOrder.adapter = adapter
        // Switches between the empty-state view and the list based on whether the first page has
        // items.
        constNoPreOrder.setVisible(list.size == 0)
        rvPreOrder.setVisible(list.size > 0)
    }

    private fun openProductDetail(product: POSProduct) {
        // The detail screen opens, and the analytics event with the current filter is logged, only
        // after the user agrees in the cutoff dialog.
        DialogUtils.showCutoffDialog(this, product.outlet.poCutoffToShow, object : DialogTnCPreOrderListener {
            override fun onSelectAgree() {
                startActivity(DetailProductView.newIntent(this@PreOrderView, product, product.outlet))
                PreOrderAnalytics(this@PreOrderView).eventOpenProduct(filter, product.id)
            }
        })
    }

    private fun initData() {
        // Show the cached list while the first page is fetched
        val lastPreOrder = getLastPreOrder().listPreOrder
        if (lastPreOrder.size > 0) {
            rl_list_preorder.isRefreshing = true
            initProductList(lastPreOrder)
        }
        loadPreOrders(false)
    }

    // A refresh restarts at page 1. Otherwise the current page is used, which is either the
    // initial 1 or a page raised by onLoadMore.
    private fun loadPreOrders(isRefresh: Boolean) {
        if (isFinishing) return
        if (isRefresh) {
            page = 1
            endlessScrollListener.currentPage = 0
        }
        presenter.preOrder(page, filter, searchQuery)
    }

    private fun setupViews() {
        initToolbar(toolbarPreOrder, "", ContextCompat.getDrawable(this, R.drawable.ic_clear) as Drawable, false)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while the field holds text.
                btnClearSearch.setVisible(et_search.text.toString().isNotEmpty())
            }
        })
        // Only the keyboard search action commits the query and reloads. Typing alone just updates
        // the clear button.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchQuery = et_search.text.toString()
                loadPreOrders(true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        btnClearSearch.setOnClickListener { et_search.setText("") }

        val horizontalLayoutManager = LinearLayoutManager(rv_filter.context, LinearLayoutManager.HORIZONTAL, false)
        rv_filter.layoutManager = horizontalLayoutManager
        rv_filter.setHasFixedSize(true)

        rl_list_preorder.setSize(SwipeRefreshLayout.DEFAULT)
        rl_list_preorder.setColorSchemeResources(R.color.colorPrimary)
        rl_list_preorder.setOnRefreshListener { loadPreOrders(true) }
        val layoutManager = LinearLayoutManager(this)
        endlessScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(pageNumber: Int) {
                // Only one next-page request at a time
                if (!isNextPageLoad) {
                    // Adding the loading row is skipped while RecyclerView is computing a layout,
                    // since it rejects adapter changes at that point.
                    if (!rvPreOrder.isComputingLayout) adapter?.showLoading()
                    page += 1
                    isNextPageLoad = true
                    loadPreOrders(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button shows while scrolling down (dy > 0) and hides on any upward or zero
                // scroll.
                fabScrollToTop.setVisible(dy > 0)
            }
        }
        endlessScrollListener.setVisibleThreshold(2)
        endlessScrollListener.currentPage = 0
        rvPreOrder.layoutManager = layoutManager
        rvPreOrder.setHasFixedSize(true)
        rvPreOrder.addOnScrollListener(endlessScrollListener)

        fabScrollToTop.setOnClickListener {
            rvPreOrder.smoothScrollToPosition(0)
        }
    }

    // The snapshot stores the address latlong, the selected period and the adapter's items, or an
    // empty list when no adapter was created yet.
    private fun setupLastPreOrder() {
        val lastPreOrder = LastPreOrder()

        lastPreOrder.latLng = getAddress().latlong
        lastPreOrder.selectedPeriod = filter
        lastPreOrder.listPreOrder = adapter?.getItems() ?: arrayListOf()

        saveLastPreOrder(lastPreOrder)
    }
}
