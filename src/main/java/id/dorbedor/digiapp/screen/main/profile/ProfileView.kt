/*
 * Runs the profile tab: it shows the user's name, email and phone, a menu of rows that open other
 * screens, a history badge, logout and a language switch. Each view creation inflates the layout,
 * sends two remote requests, builds a ProfilePresenter and calls refreshPage, and only then wires
 * the menu. refreshPage asks the presenter for the user, pending transactions, purchase process
 * and cancel reasons. The results come back through the ProfileInterface callbacks, which fill the
 * fields that openHistory and updateBadge read. Each result callback that touches the screen
 * checks isAdded first, so a reply that arrives after the fragment has left its activity changes
 * nothing.
 */
package id.dorbedor.digiapp.screen.main.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.prefs2.deleteOrder
import app.prefs2.getAddress
import app.prefs2.getUser
import app.prefs2.removeRating
import app.prefs2.setPrefLanguage
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.AppBarLayout
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.saveToPref
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.CustomerService
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User
import id.dorbedor.digiapp.screen.auth.InputPinView
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.screen.main.address.AddressView
import id.dorbedor.digiapp.screen.main.profile.about.AboutView
import id.dorbedor.digiapp.screen.main.profile.history.HistoryView
import id.dorbedor.digiapp.screen.webview.SimpleWebViewActivity
import id.dorbedor.digiapp.shared.supportclasses.ApiRequester
import id.dorbedor.digiapp.shared.supportclasses.AppBarStateListener
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getCustomerServiceKey
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.setAppName
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogLanguageModeListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.ProfileMenu
import id.dorbedor.digiresto.R
import java.util.Locale

class ProfileView : Fragment(), ProfileInterface {

    companion object {
        /**
         * Request codes passed to startActivityForResult and matched again in onActivityResult to
         * decide what to refresh.
         */
        private const val INTENT_PROFILE_EDIT = 997
        private const val INTENT_HISTORY = 998
        private const val INTENT_FAVOURITE = 999

        /**
         * Sets an empty arguments Bundle so arguments is non-null from the start.
         */
        fun newInstance(): ProfileView {
            return ProfileView().apply {
                arguments = Bundle()
            }
        }
    }
    
    /**
     * Tag for the AppLogger calls in this class.
     */
    val TAG = ProfileView::class.java.simpleName

    private lateinit var viewContainer : View
    private var presenter: ProfilePresenter? = null

    /**
     * Size of the last list given to onSuccessHistoryTransaction, added to the pending count to
     * make the badge.
     */
    private var historyCount = 0
    /**
     * Filled only by the first remote request in initRemoteConfig; until that reply arrives, the
     * customer service sheet gets an empty list.
     */
    private var listCustomerService : ArrayList<CustomerService> = ArrayList()
    /**
     * Replaced on each onSuccessTransactionPending, counted in the badge and handed to
     * HistoryView.
     */
    private var listTransactionPending : ArrayList<POSTransaction> = ArrayList()
    /**
     * Cancel reasons, ending with the appended "other" entry, passed to HistoryView.
     */
    private var listCancelReason : ArrayList<String> = ArrayList()

    private fun initView() {
        // The small toolbar title is visible only while the app bar is fully collapsed and is
        // hidden in every other state.
        viewContainer.findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                viewContainer.findViewById<TextView>(R.id.lblToolbarTitle).setVisible(state == State.COLLAPSED)

            }
        })

        // Each row gets an icon and a localized label, and the label becomes an empty string when
        // there is no context. The About and Join rows also pass their label through setAppName.
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuVoucher).setItem(R.drawable.ic_voucher, context?.getStringRes(R.string.profile_voucher) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuChangePIN).setItem(R.drawable.ic_security, context?.getStringRes(R.string.profile_change_pin) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuHistory).setItem(R.drawable.ic_history, context?.getStringRes(R.string.profile_history) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuAddress).setItem(R.drawable.ic_location_cart, context?.getStringRes(R.string.profile_address) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuCustomerService).setItem(R.drawable.ic_help_red, context?.getStringRes(R.string.profile_customer_service) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuAbout).setItem(R.drawable.ic_info, context?.getStringRes(R.string.profile_about)?.setAppName(context as Context) ?: "Digiresto")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuVersion).setItem(R.drawable.ic_help, context?.getStringRes(R.string.profile_version) ?: "", "1.4.0(154)", false)
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuPrivacy).setItem(R.drawable.ic_privacy_policy, context?.getStringRes(R.string.profile_privacy_policy) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuJoinUs).setItem(R.drawable.ic_join_digiresto, context?.getStringRes(R.string.profile_join_digiresto)?.setAppName(context as Context) ?: "")
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuLanguage).setItem(R.drawable.ic_language, context?.getStringRes(R.string.profile_language) ?: "")

        // None of the click handlers uses the clicked view it receives.
        viewContainer.findViewById<Button>(R.id.btnEditProfile).setOnClickListener { openEditProfile(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuVoucher).setOnClickListener { ignoreClick(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuChangePIN).setOnClickListener { openChangePin(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuHistory).setOnClickListener { openHistory(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuCustomerService).setOnClickListener { openCustomerService(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuAddress).setOnClickListener { openAddress(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuAbout).setOnClickListener { openAbout(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuPrivacy).setOnClickListener { openPrivacyPolicy(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuJoinUs).setOnClickListener { openDigimitraStore(it) }
        viewContainer.findViewById<ProfileMenu>(R.id.profileMenuLanguage).setOnClickListener { openLanguageSelector(it) }
        viewContainer.findViewById<Button>(R.id.btnLogout).setOnClickListener { confirmLogout(it) }

    }

    /**
     * Started for a result so that onActivityResult can reload the name and email from the stored
     * user when the edit screen closes.
     */
    private fun openEditProfile(view : View) {
        startActivityForResult(ProfileEditView.newIntent(context as Context), INTENT_PROFILE_EDIT)
    }

    /**
     * The dialog is shown only while an activity is attached. Confirming calls presenter.logout,
     * and its success lands in onSuccessLogout.
     */
    private fun confirmLogout(view: View) {
        activity?.let {
            DialogUtils.showLogoutDialog(it, object : DialogListener {
                override fun onDialogClick() {
                    presenter?.logout()
                }
            })
        }
    }

    private fun openChangePin(view: View) {
        startActivity(InputPinView.newIntentChange(context as Context, "", ""))
    }

    /**
     * Passes the pending list, history count and reasons as they are at the moment of the click.
     * If the presenter has not replied yet, HistoryView gets empty lists and a count of 0.
     */
    private fun openHistory(view: View) {
        AppLogger.log(TAG, "initBundle-pending \n listPendingPayment : ${listTransactionPending.size}")
        startActivityForResult(HistoryView.newIntent(context as Context, listTransactionPending, historyCount, listCancelReason), INTENT_HISTORY)
    }

    /**
     * Shows whatever listCustomerService holds at click time, so the sheet can be empty before the
     * remote reply.
     */
    private fun openCustomerService(view: View) {
        activity?.let { DialogUtils.showCustomerServiceSheet(it, listCustomerService) }
    }

    /**
     * Centers the address screen on the saved address, or on 0,0 when none is stored, and passes
     * an empty list as the third argument.
     */
    private fun openAddress(view: View) {
        startActivity(AddressView.newIntent(context as Context, context?.getAddress()?.latlong ?: LatLng(0.0,0.0), ArrayList()))
    }

    private fun openAbout(view: View) {
        startActivity(AboutView.newIntent(context as Context))
    }

    private fun openPrivacyPolicy(view: View) {
        startActivity(SimpleWebViewActivity.newIntent(context as Context , context?.getStringRes(R.string.profile_privacy_policy) ?: "","https://resto.example/privacy-policy.html", false))
    }

    /**
     * Opens the store listing with ACTION_VIEW. If startActivity throws, for example because no
     * app can handle the link, the exception is printed and nothing else happens.
     */
    private fun openDigimitraStore(view: View) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=id.dorbedor.digimitra")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Casts activity to MainView, so this works only under that host. On a pick, the language is
     * saved to prefs first and then setNewLocale applies it.
     */
    private fun openLanguageSelector(view: View) {
        DialogUtils.showLanguageDialog(activity as MainView, object : DialogLanguageModeListener {
            override fun onSelectedLanguage(language: String) {
                context?.setPrefLanguage(language)
                setNewLocale(activity as MainView, language)
            }
        })
    }

    /**
     * Updates the locale on MainView, then relaunches the activity's own intent with NEW_TASK and
     * CLEAR_TASK. CLEAR_TASK clears the existing task, so the screens are rebuilt under the new
     * locale.
     */
    private fun setNewLocale(mContext: AppCompatActivity, language : String) {
        (activity as MainView).updateLocale(Locale(language))
        startActivity(mContext.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * Pending transactions plus history. With 2 pending and 3 history, the label reads "5" and is
     * shown; with 0 it is hidden. MainView gets the same number.
     */
    private fun updateBadge() {
        val badgeCount = listTransactionPending.size + historyCount

        viewContainer.findViewById<TextView>(R.id.lblBadgeHistory).text = "$badgeCount"
        viewContainer.findViewById<TextView>(R.id.lblBadgeHistory).setVisible(badgeCount > 0)

        (activity as MainView).updateHistoryBadge(badgeCount)

    }

    private fun ignoreClick(view: View) {

    }

    /**
     * Called from onCreateView, so each new view gets a fresh presenter. It attaches the presenter
     * and loads with isNeedShowProgress false.
     */
    override fun onAttach() {
        presenter = ProfilePresenter(context as Context)
        presenter?.onAttach(this)
        refreshPage(false)
    }

    /**
     * Does nothing while the fragment is not added. Otherwise it fires all four presenter requests
     * at once, with no order among their replies.
     */
    fun refreshPage(isNeedShowProgress : Boolean = true) {
        if (isAdded) {

            // The inline spinner shows only on a call with false while no name is on screen yet.
            // The first load (false, empty name) shows it; a call with true, or one made after a
            // name is shown, hides it. onSuccessGetUser hides it again.
            viewContainer.findViewById<ProgressBar>(R.id.progressProfile).setVisible(!isNeedShowProgress && viewContainer.findViewById<TextView>(R.id.lblProfileName).text.isEmpty())

            presenter?.getUser(isNeedShowProgress)
            presenter?.transactionPending()
            presenter?.purchaseProcess()
            presenter?.getCancelReason()
        }
    }

    /**
     * Fills the header from the returned user and hides the inline spinner that refreshPage may
     * have shown.
     */
    override fun onSuccessGetUser(user: User) {
        if (isAdded) {
            viewContainer.findViewById<TextView>(R.id.lblProfileName).text = user.name
            viewContainer.findViewById<TextView>(R.id.lblProfileEmail).text = user.email
            viewContainer.findViewById<TextView>(R.id.lblProfilePhone).text = user.phone

            viewContainer.findViewById<ProgressBar>(R.id.progressProfile).hideView()

        }
    }

    /**
     * After logout, MainView resets its tabs and has deleteOrder and removeRating called on it.
     */
    override fun onSuccessLogout() {
        if (isAdded) {
            (activity as MainView).resetTabs()
            (activity as MainView).deleteOrder()
            (activity as MainView).removeRating()
        }
    }

    /**
     * Always logs the error code, but forwards the error to MainView only while the fragment is
     * added.
     */
    override fun onFailed(statusResponse: StatusResponse) {
        AppLogger.log(TAG, "onFailed - $isAdded , ${statusResponse.errorCode}")
        if (isAdded) (activity as MainView).showError(statusResponse)
    }

    override fun onProgress() {
        if (isAdded) (activity as MainView).showProgress()
    }

    override fun onFinishProgress() {
        if (isAdded) (activity as MainView).hideProgress()
    }

    /**
     * Keeps the given list object itself, not a copy, then recomputes the badge.
     */
    override fun onSuccessTransactionPending(data: ArrayList<POSTransaction>) {
        if (isAdded) {
            listTransactionPending = data
            updateBadge()
        }
    }

    /**
     * Only the size is kept; the transactions themselves are not stored.
     */
    override fun onSuccessHistoryTransaction(historyTransaction: ArrayList<POSTransaction>) {
        if (isAdded) {
            historyCount = historyTransaction.size
            updateBadge()
        }
    }

    /**
     * Stores the presenter's list by reference and then appends the localized "other" reason to
     * that same list, so listCancelReason ends with it. With no context, an empty string is
     * appended.
     */
    override fun onSuccessCancelReason(listReason: ArrayList<String>) {
        if (isAdded) {
            listCancelReason = listReason
            listReason.add(context?.getStringRes(R.string.history_order_cancel_reason_other) ?: "")
        }
    }

    override fun onSuccessEditProfile() { }

    /**
     * Sends two independent requests whose replies only fill state: one for the customer service
     * list and one for the history filter values.
     */
    private fun initRemoteConfig() {

        // Looked up under the key from getCustomerServiceKey. Each item of "data" becomes one
        // CustomerService.
        ApiRequester().request(activity as Activity, getCustomerServiceKey(), object : ApiRequester.JsonCallback {
            override fun onResponse(jsonNode: JSON) {
                // Cleared first, so a view recreation that calls initRemoteConfig again lists
                // each entry once.
                listCustomerService.clear()
                jsonNode.getList("data").forEach {
                    listCustomerService.add(CustomerService(it))
                }
            }
        })

        // Copies the two history filter strings into prefs under the same names. If the fragment
        // has no context when the reply arrives, nothing is saved.
        ApiRequester().request(activity as MainView, "history_filter", object : ApiRequester.JsonCallback {
            override fun onResponse(jsonNode: JSON) {
                val purchaseProcess = jsonNode.getString("purchase_process")
                val purchaseDone = jsonNode.getString("purchase_done")

                AppLogger.log(TAG, "purchase-Process : $purchaseProcess")
                AppLogger.log(TAG, "purchase-Done : $purchaseDone")

                context?.saveToPref("purchase_process", purchaseProcess)
                context?.saveToPref("purchase_done", purchaseDone)

            }
        })


    }

    /**
     * A profile edit refreshes the name and email from the stored user whatever the resultCode is.
     * A history or favourite result switches MainView to tab 0 only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            INTENT_PROFILE_EDIT -> {
                viewContainer.findViewById<TextView>(R.id.lblProfileName).text = context?.let { getUser(it) }?.name
                viewContainer.findViewById<TextView>(R.id.lblProfileEmail).text = context?.let { getUser(it) }?.email
            }
            INTENT_HISTORY, INTENT_FAVOURITE -> if (resultCode == Activity.RESULT_OK)(activity as MainView).showTab(0)
        }
    }


    /**
     * viewContainer must be assigned first, because the onAttach call to refreshPage reads views
     * from it. The requests and presenter calls are already running when initView wires the menu.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewContainer = inflater.inflate(R.layout.fragment_profile, container, false)
        initRemoteConfig()
        onAttach()
        initView()

        return viewContainer
    }

    /**
     * Detaches the presenter before the fragment leaves its activity.
     */
    override fun onDetach() {
        presenter?.onDetach()
        super.onDetach()
    }

    /**
     * Attaches the same presenter again on each resume. It is created only in onAttach during
     * onCreateView.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onAttach(this)
    }
}
