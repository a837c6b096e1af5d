/*
 * Shows one of two credit pages, picked by the "credit_page" argument: page 1 lists top-up methods
 * loaded by CreditPresenter, and page 2 shows a two-item menu for pending top-ups and recent
 * history. onCreateView inflates the layout, creates and attaches the presenter, then sets up the
 * page. The presenter answers through the CreditInterface callbacks, which swap the RecyclerView
 * adapter or toggle the progress view. Child screens start through MainView's activityLauncher,
 * and their results are passed up to the parent CreditView. The callbacks that touch views check
 * isAdded first.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.credit.riwayat.PendingTopUpView
import id.dorbedor.digiapp.screen.main.credit.riwayat.RiwayatDigicreditView
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import id.dorbedor.digiapp.shared.supportclasses.ActivityLauncher
import id.dorbedor.digiapp.shared.supportclasses.getQueryParamToSend
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.fragment_itemview_credit.view.*

class CreditItemView : Fragment(), CreditInterface {
    // Assigned in onCreateView, so any use before that throws
    // UninitializedPropertyAccessException.
    private lateinit var viewContainer: View
    // Stays null until onAttach() runs, and a new presenter is created on every onCreateView.
    private var presenter: CreditPresenter? = null

    //setup view
    private fun setupMenu(pendingTopUp: ArrayList<POSTransaction> = ArrayList()) {
        // The second field of each item is its destination key, which onItemClick matches exactly.
        // Both items use the same string resource for title and description.
        val listMenu = arrayListOf(
            POSTopUpMethod(
                0,
                "credit_pending_top_up",
                context?.getStringRes(R.string.credit_pending_topup) ?: "",
                "",
                false,
                context?.getStringRes(R.string.credit_pending_topup) ?: "",
                countPendingTopUp = pendingTopUp.size
            ),
            POSTopUpMethod(
                0,
                "credit_history",
                context?.getStringRes(R.string.credit_recent_history) ?: "",
                "",
                false,
                context?.getStringRes(R.string.credit_recent_history) ?: ""
            )
        )
        // Replaces any existing adapter, so each call rebuilds the menu with the current pending
        // count.
        viewContainer.rvCredit.adapter = CreditMenuAdapter(listMenu,
            object : CreditMenuAdapter.CreditMenuListener {
                override fun onItemClick(item: POSTopUpMethod) {
                    // Keys that match neither branch are ignored.
                    when (item.destination) {
                        "credit_pending_top_up" -> {
                            (activity as MainView).activityLauncher.launch(
                                PendingTopUpView.newIntent(context as Context, pendingTopUp),
                                ActivityLauncher.ResultCallback<ActivityResult> {
                                    // Inside the anonymous listener, this@CreditItemView is needed
                                    // to pass the fragment itself rather than the listener.
                                    onMenuResult(this@CreditItemView, it)
                                }
                            )
                        }

                        "credit_history" -> {
                            startActivity(RiwayatDigicreditView.newIntent(context as Context))
                        }

                        else -> {}
                    }
                }

                private fun onMenuResult(fragment: CreditItemView, it: ActivityResult) {
                    // Cancelled or other results are dropped. If the "credit_pending_top_up" extra
                    // is missing, an empty list is passed on. The parentFragment cast throws if
                    // the host is not a CreditView.
                    if (it.resultCode == Activity.RESULT_OK) {
                        val result =
                            it.data?.getParcelableArrayListExtra<POSTransaction>("credit_pending_top_up")
                                ?: ArrayList()
                        (fragment.parentFragment as CreditView).onSuccessTransactionPending(result)
                    }
                }
            }
        )
    }

    private fun setupView() {
        viewContainer.rvCredit.layoutManager =
            LinearLayoutManager(viewContainer.rvCredit.context)
        viewContainer.rvCredit.setHasFixedSize(true)
        // Missing arguments or a missing key both give page 1. For example, newInstance(2) gives
        // 2. Values other than 1 or 2 leave the title, the description and the list unset.
        val typeMenu = arguments?.let {
            if (it.containsKey("credit_page")) {
                it.getInt("credit_page")
            } else
                1
        } ?: 1

        when (typeMenu) {
            1 -> {
                // Page 1 shows the top-up methods; the adapter is set later in
                // setTopUpMethods.
                refreshPage(true)
                viewContainer.tvCreditTitle.text = getString(R.string.credit_title_1)
                viewContainer.tvCreditDesc.text = getString(R.string.credit_desc_1)
            }

            2 -> {
                // Page 2 first shows the menu with a pending count of 0;
                // setTopUpTransactions rebuilds it with the real list.
                setupMenu()
                viewContainer.tvCreditTitle.text = getString(R.string.credit_title_2)
                viewContainer.tvCreditDesc.text = getString(R.string.credit_desc_2)
            }
        }
    }

    // Skipped while the fragment is not added. The presenter reports back through setTopUpMethods,
    // showProgress and hideProgress.
    fun refreshPage(isNeedShowProgress: Boolean) {
        if (isAdded)
            presenter?.getListTopUp(isNeedShowProgress)
    }

    //region interface
    override fun setBalance(balance: String) {

    }

    // Replaces the page 2 menu adapter if one was set, since both pages share rvCredit.
    override fun setTopUpMethods(data: ArrayList<POSTopUpMethod>) {
        if (isAdded) {
            viewContainer.rvCredit.adapter = CreditHistoryAdapter(
                data,
                object : CreditHistoryAdapter.CreditHistoryListener {
                    override fun onItemClick(item: POSTopUpMethod) {
                        when (item.destination) {
                            "TOP_UP_BANK", "TOP_UP_VA" -> {
                                (activity as MainView).activityLauncher.launch(
                                    CreditBankListView.newIntent(context as Context, item),
                                    ActivityLauncher.ResultCallback<ActivityResult> {
                                        onHistoryResult(this@CreditItemView, it)
                                    }
                                )
                            }

                            "TOP_UP_WEBVIEW" -> {
                                (activity as MainView).activityLauncher.launch(
                                    SimpleWebViewActivity.newIntent(
                                        context as Context,
                                        item.title,
                                        item.url + (context as Context).getQueryParamToSend(item.paramTopUp, "0"),
                                        false,
                                        false,
                                        false,
                                        true
                                    ),
                                    ActivityLauncher.ResultCallback<ActivityResult?> {
                                        // The web view result is passed to a handler that does
                                        // nothing with it.
                                        onSimpleWebViewResult(it)
                                    }
                                )
                            }

                            else -> {}
                        }
                    }

                    // The query parameter built from paramTopUp and "0" is appended straight onto
                    // item.url, so the url must be ready to take it.
                    private fun onSimpleWebViewResult(it: ActivityResult?) {
                    }

                    // On RESULT_OK, asks the parent CreditView to reload its pages without a
                    // progress indicator.
                    private fun onHistoryResult(fragment: CreditItemView, it: ActivityResult) {
                        if (it.resultCode == Activity.RESULT_OK) {
                            (fragment.parentFragment as CreditView).refreshPage(false)
                        }
                    }
                }
            )

            // The progress view doubles as the empty state. With 0 items the progress shows and
            // the list hides; with 3 items the reverse holds.
            viewContainer.progressTopUp.setVisible(data.size == 0)
            viewContainer.rvCredit.setVisible(data.size > 0)
        }
    }

    // Left empty, so a cancel-success report from the presenter changes nothing on screen.
    override fun showCancelTopUpSuccess(receiptCode: String) {
    }

    // Rebuilds the page 2 menu with the real pending list, replacing the placeholder count of 0
    // set in setupView.
    override fun setTopUpTransactions(pendingPayment: ArrayList<POSTransaction>) {
        if (isAdded) {
            setupMenu(pendingPayment)
        }
    }

    // Errors are shown by the hosting MainView, and the cast throws if the activity is another
    // type.
    override fun showError(statusResponse: StatusResponse) {
        if (isAdded)
            (activity as MainView).showStatusResponse(statusResponse)
    }

    override fun hideProgress() {
        if (isAdded)
            viewContainer.progressTopUp.hideView()
    }

    override fun showProgress() {
        if (isAdded)
            viewContainer.progressTopUp.showView()
    }
    //endregion

    //region override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflation must come first, because onAttach() creates the presenter that setupView's
        // refreshPage uses, and setupView writes into viewContainer.
        viewContainer = inflater.inflate(R.layout.fragment_itemview_credit, container, false)
        onAttach()
        setupView()

        return viewContainer
    }

    // The presenter is detached before super.onDetach so it lets go of this view while the
    // fragment is still attached.
    override fun onDetach() {
        presenter?.onDetach()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches this view on each resume, in addition to the attach done in onCreateView.
        presenter?.onAttach(this)
    }
    //endregion

    override fun onAttach() {
        // The cast throws if there is no context. Here it is only called from onCreateView, when
        // the fragment has a context.
        presenter = CreditPresenter(context as Context)
        presenter?.onAttach(this)
    }

    companion object {
        /**
         * Stores the page under "credit_page", the key setupView reads, and 1 or 2 selects the
         * page.
         */
        fun newInstance(
            page: Int,
        ): CreditItemView {
            val fragment = CreditItemView()
            val bundle = Bundle()
            bundle.putInt("credit_page", page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
