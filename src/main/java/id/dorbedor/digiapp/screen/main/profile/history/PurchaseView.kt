/*
 * Shows a paged list of past transactions, loaded through HistoryPresenter and displayed with
 * HistoryAdapter. onCreateView reads the arguments, builds and attaches the presenter (which
 * starts the first load), then wires the swipe refresh, the endless scroll listener and the
 * buttons. A result for page 1 replaces the adapter. Later pages append only items with unseen
 * receipt codes. The page counter and isNextPageLoad flag let one page request run at a time. The
 * presenter is detached on pause and reattached on resume, and an OK result from the detail screen
 * reloads from page 1.
 */
package id.dorbedor.digiapp.screen.main.profile.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseListAdapter
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.profile.history.detailhistory.DetailHistoryView
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.stopRefresh
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.fragment_purchase.view.*

class PurchaseView : Fragment(), HistoryInterface {
    private var endlessRecyclerOnScrollListener: EndlessScrollListener? = null
    private var page = 1
    // Starts true, so scrolling loads nothing until the first non-empty page arrives and sets it
    // false.
    private var isNextPageLoad = true
    private var isPurchaseProcess = false
    private lateinit var presenter: HistoryPresenter
    private lateinit var viewContainer: View
    private lateinit var listCancelReason: ArrayList<String>
    private lateinit var adapter: HistoryAdapter

    private fun initBundle() {
        listCancelReason = arguments?.getStringArrayList(CANCEL_REASON) ?: arrayListOf()
        // Falls back to true when the fragment has no arguments.
        isPurchaseProcess = arguments?.getBoolean(IS_PURCHASE_PROCESS) ?: true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isAdded) return

        if (requestCode == INTENT_DETAIL_HISTORY && resultCode == Activity.RESULT_OK) {
            // refresh(true) resets paging, so the whole list is reloaded after the detail screen
            // reports a change.
            refresh(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewContainer = inflater.inflate(R.layout.fragment_purchase, container, false)

        // initBundle must run before onAttach, because the first refresh sends isPurchaseProcess
        // to the presenter. That refresh runs before initView, so the scroll listener is still
        // null then and is only reached through safe calls.
        initBundle()
        onAttach()
        initView()
        return viewContainer
    }

    override fun onDetach() {
        presenter.onDetach()
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // The presenter is detached here and in onDetach, and reattached in onResume.
        presenter.onDetach()
        stopRefresh(viewContainer.view_container_swipe_refresh_transaction_history)
    }

    override fun onResume() {
        super.onResume()
        presenter.onAttach(this)
    }

    override fun onSuccessCancelTransaction(data: String) {

    }

    override fun onSuccessTransactionPending(pendingPayment: ArrayList<POSTransaction>, isTopup: Boolean) {

    }

    private fun initView() {
        viewContainer.view_container_swipe_refresh_transaction_history.setSize(SwipeRefreshLayout.DEFAULT)
        viewContainer.view_container_swipe_refresh_transaction_history.setColorSchemeResources(R.color.colorPrimary)
        viewContainer.view_container_swipe_refresh_transaction_history.setOnRefreshListener {
            // A pull passes isPullDownRefresh so that refresh does not skip it. SwipeRefreshLayout
            // already reports isRefreshing as true during a pull.
            page = 1
            endlessRecyclerOnScrollListener?.currentPage = 0
            refresh(true, true)
        }
        val linearLayoutManager = LinearLayoutManager(context as Context)
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(linearLayoutManager) {
            override fun onLoadMore(currentPage: Int) {
                // Only request the next page once the previous one has arrived
                if (!isNextPageLoad) {
                    // The loading row is not added while the RecyclerView is computing its layout,
                    // because changing the adapter during a layout pass makes RecyclerView throw.
                    if (!viewContainer.rvHistory.isComputingLayout)
                        adapter.addLoading()
                    // For example, after page 1 has loaded, this requests page 2 with isNeedToShow
                    // false, so refresh keeps the incremented page.
                    page += 1
                    isNextPageLoad = true
                    refresh(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The scroll-to-top button shows only while scrolling down (dy > 0) and hides on
                // upward or zero scrolls.
                viewContainer.fabScrollToTop.setVisible(dy > 0)
            }
        }
        endlessRecyclerOnScrollListener?.setVisibleThreshold(2)
        endlessRecyclerOnScrollListener?.currentPage = 0

        viewContainer.rvHistory.apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            endlessRecyclerOnScrollListener?.let { addOnScrollListener(it) }
        }
        viewContainer.text_view_message_button_start.text = String.format(context?.getStringRes(R.string.text_mulai_pesan).orEmpty(), context?.getStringRes(R.string.app_name))
        // Both this click handler and onFailed cast the host activity to HistoryView.
        viewContainer.button_container_button_start.setOnClickListener { (activity as HistoryView).startOrder() }
        viewContainer.fabScrollToTop.setOnClickListener { viewContainer.rvHistory.scrollToPosition(0) }
    }

    fun refresh(isNeedToShow: Boolean, isPullDownRefresh: Boolean = false) {
        if (!isAdded)
            return
        // A non-pull request is skipped while a refresh is already running
        if (isNeedToShow && !isPullDownRefresh && viewContainer.view_container_swipe_refresh_transaction_history.isRefreshing) return

        // A shown refresh always restarts from page 1 and resets the listener's own page count.
        if (isNeedToShow) {
            page = 1
            endlessRecyclerOnScrollListener?.currentPage = 0
        }
        presenter.getRecentOrder(isNeedToShow, page, isPurchaseProcess)
    }

    override fun onAttach() {
        // Called from onCreateView rather than by the framework. It builds a new presenter each
        // time the view is created and triggers the initial load.
        presenter = HistoryPresenter(context as Context)
        presenter.onAttach(this)

        refresh(true)
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (!isAdded)
            return
        DialogUtils.showMessageDialog(activity as HistoryView, statusResponse.message)
    }

    override fun onFinishProgress() {
        if (isAdded)
            viewContainer.view_container_swipe_refresh_transaction_history.isRefreshing = false
    }

    override fun onProgress() {
        if (isAdded)
            viewContainer.view_container_swipe_refresh_transaction_history.isRefreshing = true
    }

    override fun onSuccessHistoryTransaction(historyTransaction: ArrayList<POSTransaction>) {
        if (!isAdded)
            return
        // Page 1 builds a fresh adapter, which is also the first assignment of the lateinit
        // adapter. The else branch depends on it already existing.
        if (page == 1) {
            viewContainer.rvHistory.setVisible(historyTransaction.size > 0)

            adapter = HistoryAdapter(historyTransaction, object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Reads the item from adapter.data when the click happens, so items appended
                    // from later pages resolve correctly.
                    val pos = adapter.data[position]
                    startActivityForResult(DetailHistoryView.newIntent(context as Context, (pos as POSTransaction), listCancelReason), INTENT_DETAIL_HISTORY)
                }
            })
            viewContainer.rvHistory.adapter = adapter
            viewContainer.constNoHistory.setVisible(historyTransaction.size == 0)
            viewContainer.rvHistory.setVisible(historyTransaction.size > 0)
        } else {
            // Later pages drop the loading row, then add only the items whose receipt code is not
            // already present.
            adapter.removeLoading()
            // Deduplicates by receipt code, so rows already shown are not added twice when pages
            // overlap.
            historyTransaction.map {
                if (!adapter.containsReceiptCode(it.receiptCode))
                    adapter.addItem(it)
            }
        }

        if (isPurchaseProcess)
            (activity as HistoryView).updatePurchaseCount(adapter.data.size)
        // An empty page leaves isNextPageLoad true, which stops further scroll loads until a later
        // result returns items.
        if (historyTransaction.size > 0) {
            isNextPageLoad = false
        }
    }

    companion object {
        private const val CANCEL_REASON = "cancel_reason"
        /**
         * Request code matched in onActivityResult to recognise the detail screen's result.
         */
        private const val INTENT_DETAIL_HISTORY = 999
        private const val IS_PURCHASE_PROCESS = "is_purchase_process"

        /**
         * Stores the cancel reasons and purchase flag in the arguments that initBundle reads in
         * onCreateView.
         */
        fun newInstance(listCancelReason: ArrayList<String>, isPurchaseProcess: Boolean) = PurchaseView().apply {
            arguments = Bundle().apply {
                putStringArrayList(CANCEL_REASON, listCancelReason)
                putBoolean(IS_PURCHASE_PROCESS, isPurchaseProcess)
            }
        }
    }
}
