/*
 * Shows one outlet's summary: address, open or closed status, star rating, review count, last
 * update time, order methods, and phone, WhatsApp and map actions. The outlet arrives as a
 * Parcelable in the fragment arguments through newInstance. onCreateView inflates the layout,
 * reads that argument, starts the customer-service fetch and fills the views through updateView.
 * The fetch fills listCustomerService asynchronously, and the phone and WhatsApp handlers read
 * that list only when tapped, so a tap before the response arrives searches an empty list.
 * updateView is public and can be called again with a newer outlet once the view exists.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.CustomerService
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.shared.supportclasses.ApiRequester
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.TimeAgo
import id.dorbedor.digiapp.shared.supportclasses.callNumber
import id.dorbedor.digiapp.shared.supportclasses.getContactByType
import id.dorbedor.digiapp.shared.supportclasses.getCustomerServiceKey
import id.dorbedor.digiapp.shared.supportclasses.getScreenWidth
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.openWhatsApp
import id.dorbedor.digiapp.shared.supportclasses.openMap
import id.dorbedor.digiapp.shared.supportclasses.setRatingView
import id.dorbedor.digiapp.shared.supportclasses.showSalesType
import id.dorbedor.digiresto.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class OutletOverviewView : Fragment() {
    /**
     * Root of the inflated layout that every lookup in updateView goes through; reading it before
     * onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var viewContainer : View

    // Whether the fragment was visible when its tab was last selected; logged with isAdded.
    var isFragmentAdded = false
    /**
     * True only when the fragment is attached and isFragmentAdded has also been set.
     */
    val isAddedAndShown: Boolean get() = isAdded && isFragmentAdded
    val TAG = OutletOverviewView::class.java.simpleName
    private lateinit var outlet : POSOutlet

    /**
     * Written by the fetch callback and read by the phone and WhatsApp click handlers.
     */
    private val listCustomerService = ArrayList<CustomerService>()

    private fun onPhoneClick(v:View){
        val noTelepon = getContactByType(listCustomerService, "phone")
        if(context != null){
            callNumber(context!!, noTelepon)
        }
    }

    private fun onWhatsappClick(v:View){
        val noTelepon = getContactByType(listCustomerService, "whatsapp")
        if(context != null){
            context!!.openWhatsApp(noTelepon)
        }
    }

    private fun onLocationClick(v:View, outlet: POSOutlet){
        if(context != null){
            openMap(context!!, outlet.detail.location)
        }
    }

    companion object{
        private const val OUTLET = "outlet"

        /**
         * Stores the outlet under the OUTLET key, which initBundle reads back in onCreateView.
         */
        fun newInstance(outlet: POSOutlet):OutletOverviewView {
            val fragment = OutletOverviewView()
            val bundle = Bundle()
            bundle.putParcelable(OUTLET, outlet)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initBundle(){
        // Falls back to a default POSOutlet when there are no arguments or the key is absent.
        outlet = arguments?.getParcelable(OUTLET) ?: POSOutlet()
    }

    private fun initRemoteConfig(){
        // Runs from onCreateView, so the fragment is attached and activity is set for this cast.
        ApiRequester().fetch(activity as Activity, getCustomerServiceKey(), object :
            ApiRequester.JsonCallback {
            override fun onResponse(json: JSON) {
                // Cleared first, so a recreated view that fetches again lists each entry once.
                listCustomerService.clear()
                // Each element of the "data" array becomes one CustomerService, kept in response
                // order.
                json.getList("data").forEach{
                    listCustomerService.add(CustomerService(it))
                }
            }
        })
    }

    private fun initView(){
        updateView(outlet)
    }


    fun updateView(outlet: POSOutlet){
        // Returns early when the fragment has no host, because resources and context are read
        // below.
        if(!isAdded)
            return

        //alamat
        viewContainer.findViewById<TextView>(R.id.tvOutletAddress).text = outlet.detail.address

        //status open close
        viewContainer.findViewById<TextView>(R.id.tvOutletStatus).isEnabled = outlet.isOwnerLoggedIn
        // The text is null when there is no context.
        viewContainer.findViewById<TextView>(R.id.tvOutletStatus).text = if(context != null){
            val strRes =  if(outlet.isOwnerLoggedIn){
                R.string.outlet_open
            } else{
                R.string.outlet_closed
            }
            context!!.getStringRes(strRes)
        } else {
            null
        }

        // The closed banner shows exactly when the status text reads closed.
        viewContainer.findViewById<ConstraintLayout>(R.id.constOutletClosed).setVisible(!outlet.isOwnerLoggedIn)

        //ratin and review
        val rating : Double = outlet.rating
        val starView1 = viewContainer.findViewById<ImageView>(R.id.imgStar1)
        val starView2 = viewContainer.findViewById<ImageView>(R.id.imgStar2)
        val starView3 = viewContainer.findViewById<ImageView>(R.id.imgStar3)
        val starView4 = viewContainer.findViewById<ImageView>(R.id.imgStar4)
        val starView5 = viewContainer.findViewById<ImageView>(R.id.imgStar5)
        rating.setRatingView(starView1, starView2, starView3, starView4, starView5)

        //total review
        val totalReview = outlet.totalReview
        val tvReview = viewContainer.findViewById<TextView>(R.id.tvOutletReview)
        // The quantity picks the plural form for totalReview, and String.format then puts the same
        // count into that form.
        val reviewPlurals = resources.getQuantityText(R.plurals.outlet_review, totalReview).toString()
        val reviewStr = String.format(reviewPlurals, totalReview)
        tvReview.text = reviewStr

        //last update
        if(outlet.lastUpdateTime.isNotEmpty()){
            val timeAgo = TimeAgo(context as Context)
            // The literal 'Z' is matched, not parsed as a zone, so the format is set to UTC.
            val simpleDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            simpleDate.timeZone = TimeZone.getTimeZone("UTC")
            val tvLastUpdate = viewContainer.findViewById<TextView>(R.id.tvOutletLastUpdate)
            val lastUpdateStr = if(context != null){
                context!!.getStringRes(R.string.outlet_last_update) ?: ""
            } else {
                ""
            }
            // A string that does not match the pattern makes parse throw ParseException; the
            // Date() fallback covers only a null result.
            val timeStr = simpleDate.parse(outlet.lastUpdateTime)
            // The relative-time text fills the placeholder in the last-update string; without that
            // resource the label becomes empty.
            tvLastUpdate.text = lastUpdateStr.format(timeAgo.timeAgo(timeStr ?: Date()))

            AppLogger.log(TAG, "lastUpdate : ${outlet.lastUpdateTime}")
            AppLogger.log(TAG, "lastUpdate : ${outlet.lastUpdateLiteral}")

        }

        //order method
        viewContainer.findViewById<GridLayout>(R.id.gridOutletSalesType).removeAllViews()
        // Half the screen width after a 70 dp margin: at density 3 on a 1080 px screen, (1080 -
        // 210) / 2 = 435 px per cell.
        val cellWidth = (((context?.getScreenWidth() ?: 0) - dpToPx(70)) / 2)
        context?.showSalesType(outlet.orderMethod.defaultlist, viewContainer.findViewById(R.id.gridOutletSalesType), cellWidth)


        // Listeners are set again on every call, and the location handler captures this call's
        // outlet, so the map opens the most recently shown outlet.
        viewContainer.findViewById<ConstraintLayout>(R.id.constOutletPhone)
            .setOnClickListener { onPhoneClick(it) }
        viewContainer.findViewById<ConstraintLayout>(R.id.constOutletWhatsapp)
            .setOnClickListener { onWhatsappClick(it) }
        viewContainer.findViewById<ConstraintLayout>(R.id.constOutletLocation)
            .setOnClickListener { onLocationClick(it, outlet) }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewContainer = inflater.inflate(R.layout.fragment_outlet_overview, container, false)
        // The argument must be read before initView, because updateView draws from outlet.
        initBundle()
        initRemoteConfig()
        initView()
        return viewContainer
    }

}
