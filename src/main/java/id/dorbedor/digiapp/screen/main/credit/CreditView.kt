/*
 * Builds two CreditItemView pages into a TabAdapter on the ViewPager and links the tabs to it. It
 * creates a CreditPresenter when the view is created. Each onResume re-attaches the presenter and
 * reloads the balance and pending top-ups without progress. The balance goes to lblCreditBalance
 * and the pending list to the second page. Every callback checks isAdded, and the progress and
 * error callbacks hand off to the host MainView.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.shared.supportclasses.TabAdapter
import id.dorbedor.digiapp.shared.supportclasses.getShownNominalNoneConvert
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiresto.R

/**
 * The credit tab: the balance, then two pages, the ways to top up and the pending top-ups with
 * the history.
 */
class CreditView : Fragment(), CreditInterface {
    private var presenter: CreditPresenter? = null
    private lateinit var viewContainer: View
    /**
     * Both pages are made once with the fragment and kept when its view is rebuilt.
     */
    private val pageTopUp = CreditItemView.newInstance(1)
    private val pageTransactions = CreditItemView.newInstance(2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewContainer = inflater.inflate(R.layout.fragment_credit, container, false)
        val adapter = TabAdapter(childFragmentManager)
        adapter.addFragment(pageTopUp, getStringRes(context as Context, R.string.credit_tab_top_up))
        adapter.addFragment(pageTransactions, getStringRes(context as Context, R.string.credit_tab_transactions))
        val viewPager = viewContainer.findViewById<ViewPager>(R.id.viewPagerCredit)
        viewPager.adapter = adapter
        viewContainer.findViewById<TabLayout>(R.id.tabCredit).setupWithViewPager(viewPager)
        // This is CreditInterface.onAttach, not the fragment's lifecycle onAttach. It makes a new
        // presenter each time the view is created.
        onAttach()
        return viewContainer
    }

    override fun onResume() {
        super.onResume()
        // onDestroyView detaches the presenter but keeps the object, so it is attached again here
        // before requesting.
        presenter?.onAttach(this)
        presenter?.balance(false)
        presenter?.topUpPending(false)
    }

    override fun onDestroyView() {
        presenter?.onDetach()
        super.onDestroyView()
    }

    /** Reloads the balance, the top-up methods and the pending top-ups. */
    fun refreshPage(isNeedShowProgress: Boolean) {
        // The balance follows the progress flag; pending top-ups always load quietly; the top-up
        // page gets the flag.
        presenter?.balance(isNeedShowProgress)
        presenter?.topUpPending(false)
        pageTopUp.refreshPage(isNeedShowProgress)
    }

    fun onSuccessTransactionPending(pendingPayment: ArrayList<POSTransaction>) {
        if (isAdded) pageTransactions.setTopUpTransactions(pendingPayment)
    }

    override fun onAttach() {
        presenter = CreditPresenter(context as Context)
        presenter?.onAttach(this)
    }

    override fun showProgress() {
        // The host activity must be a MainView, or the cast throws.
        if (isAdded) (activity as MainView).showProgress()
    }

    override fun hideProgress() {
        if (isAdded) (activity as MainView).hideProgress()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (isAdded) (activity as MainView).showStatusResponse(statusResponse)
    }

    override fun setBalance(balance: String) {
        // An empty balance is shown as "0".
        if (isAdded) viewContainer.findViewById<TextView>(R.id.lblCreditBalance).text = getShownNominalNoneConvert(balance.ifEmpty { "0" })
    }

    override fun setTopUpMethods(data: ArrayList<POSTopUpMethod>) {}

    override fun setTopUpTransactions(pendingPayment: ArrayList<POSTransaction>) = onSuccessTransactionPending(pendingPayment)

    /**
     * After a cancel, the balance, the pending list and the top-up page are all reloaded without
     * progress.
     */
    override fun showCancelTopUpSuccess(receiptCode: String) = refreshPage(false)

    companion object {
        fun newInstance() = CreditView()
    }
}
