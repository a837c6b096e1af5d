/*
 * Shows one outlet's screen. It reads the outlet, or a banner promo that carries one, from the
 * launching intent and may open a product detail screen on top straight away. It then builds a
 * two-tab pager with an overview fragment and a menu fragment. A bottom cart card sums the
 * products to add to the cart for this outlet and is recomputed on every resume. onCreate must run
 * initBundle before initView, because posOutlet is read everywhere. The pager is built 100 ms
 * later, so both fragment references stay null until then. Starting the refresh icon's rotation
 * animation is what triggers a menu refresh, and a flag stops a second refresh from starting while
 * one is running.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import app.prefs2.getPosOrder
import app.prefs2.updateOutlet
import id.dorbedor.baseapp.ekstensions.beVisibleIf
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.OrderMethodCallback
import id.dorbedor.digiapp.shared.supportclasses.TabAdapter
import id.dorbedor.digiapp.shared.supportclasses.analytics.OrderTypeAnalytics
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getProductToAddToCart
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.showOrderMethodSheet
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.SelectedOrderType
import id.dorbedor.digiapp.shared.supportclasses.ui.showMessageDialog
import id.dorbedor.digiresto.R
import kotlin.math.abs

class OutletView : DigiAppActivity() {

    private val TAG = OutletView::class.java.simpleName

    /**
     * Assigned in initBundle from the intent extras; initOutlet, the order-type picker and the
     * pager setup all read it, so it must be set before initView runs.
     */
    private lateinit var posOutlet: POSOutlet
    /**
     * Assigned only on the banner-promo path of initBundle.
     */
    private lateinit var posBannerPromo: POSBannerPromo
    private lateinit var animRotate: Animation
    /**
     * True while no rotation is running; the refresh button starts the animation only when this is
     * true, so taps during a running refresh are ignored.
     */
    private var isAnimationRefreshEnd = true
    /**
     * Taken from the intent; setUpViewPager uses it to jump straight to the menu tab.
     */
    private var isNeedOpenMenu = false

    private lateinit var tabAdapter: TabAdapter
    /**
     * Null until setUpViewPager runs after its 100 ms delay, which is why every use goes through
     * ?. calls.
     */
    private var fragmentOutletOverviewView: OutletOverviewView? = null
    private var fragmentOutletMenuView: OutletMenuView? = null

    /**
     * Checks the extras in priority order: selected product, then outlet, then banner promo, and
     * only the first match is used. A product extra launches DetailProductView for a result with
     * request code INTENT_DETAIL, so the detail screen opens on top of this one.
     */
    private fun initBundle() {
        if (intent != null && intent.hasExtra(SELECTED_PRODUCT)) {
            // A missing or unreadable parcel falls back to an empty POSOutlet() instead of leaving
            // the lateinit field unset.
            posOutlet = intent?.getParcelableExtra<POSOutlet>(POS_OUTLET) ?: POSOutlet()
            val posProduct = intent?.getParcelableExtra<POSProduct>(SELECTED_PRODUCT) ?: POSProduct()
            AppLogger.log(TAG, "SELECTED_PRODUCT")
            startActivityForResult(DetailProductView.newIntent(this, posProduct, posOutlet), INTENT_DETAIL)
        } else if (intent != null && intent.hasExtra(POS_OUTLET)) {
            posOutlet = intent?.getParcelableExtra<POSOutlet>(POS_OUTLET) ?: POSOutlet()
        } else if (intent != null && intent.hasExtra(BANNER_PROMO)) {
            posBannerPromo = intent?.getParcelableExtra<POSBannerPromo>(BANNER_PROMO) ?: POSBannerPromo()
            // On the banner path the outlet comes from the banner itself.
            posOutlet = posBannerPromo.outlet
            // Detail opens only when the banner has a promo product with an id.
            if (!posBannerPromo.promoProduct?.id.isNullOrEmpty()) {
                val posProduct = posBannerPromo.promoProduct ?: POSProduct()
                startActivityForResult(DetailProductView.newIntent(this, posProduct, posOutlet, isPromo = true), INTENT_DETAIL)
            }
        }

        // Read whichever branch matched above, so any intent can ask for the menu tab.
        if (intent?.hasExtra(IS_NEED_OPEN_MENU) == true)
        {
            isNeedOpenMenu = intent?.getBooleanExtra(IS_NEED_OPEN_MENU, false) ?: false
            AppLogger.log(TAG, "isNeedOpenMenu-initBundle : $isNeedOpenMenu")
        }

        initOutlet(posOutlet)
    }

    /**
     * Shows the outlet name and the order type to display, which may come from the stored order
     * instead of this outlet (see updateOrderType).
     */
    private fun initOutlet(outlet: POSOutlet) {
        findViewById<TextView>(R.id.lblOutletName).text = outlet.detail.name
        updateOrderType()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.lblSupported).beVisibleIf("digiapp" == "digiapp")

        // This rotation doubles as the refresh trigger. onAnimationStart asks the menu fragment to
        // refresh, and onAnimationEnd clears the in-progress flag.
        animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate)
        animRotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(p0: Animation?) {
                isAnimationRefreshEnd = true
            }

            override fun onAnimationRepeat(p0: Animation?) { }

            override fun onAnimationStart(p0: Animation?) {
                // Before the pager exists this reference is null, so the icon spins but nothing
                // reloads.
                fragmentOutletMenuView?.startRefresh()
                isAnimationRefreshEnd = false
            }
        })

        // The offset is 0 when the bar is fully expanded and grows negative while it collapses.
        // Fully expanded sets 110dp of bottom padding. Fully collapsed sets 80dp if the cart card
        // shows, otherwise 0. Offsets in between leave the padding as it was. Example:
        // totalScrollRange 300 and i = -300 gives abs 300 >= 300, so the collapsed branch applies.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            if (i == 0) {
                findViewById<NestedScrollView>(R.id.nestedScrollView).setPadding(0, 0, 0, dpToPx(110))
            } else if (abs(i) >= appBarLayout.totalScrollRange) {
                findViewById<NestedScrollView>(R.id.nestedScrollView).setPadding(0, 0, 0, dpToPx(if(findViewById<CardView>(R.id.cardViewCart).isVisible()) 80 else 0))
            }
        })

        findViewById<ImageView>(R.id.imgRefresh).setOnClickListener {
            if (isAnimationRefreshEnd) {
                findViewById<ImageView>(R.id.imgRefresh).startAnimation(animRotate)
            }
        }

        // With an empty stored order only a dialog is shown. Otherwise CartView opens, and a
        // RESULT_OK coming back simulates a refresh tap so the menu reloads.
        findViewById<ConstraintLayout>(R.id.layoutCart).setOnClickListener {
            if (getPosOrder(this).listProduct.size == 0) {
                showMessageDialog(this, getStringRes(R.string.beranda_cart_empty), getStringRes(R.string.home_cart))
            }
            else {
                activityLauncher.launch(CartView.newIntent(this)) {
                    if (it.resultCode == Activity.RESULT_OK) {
                        this.findViewById<ImageView>(R.id.imgRefresh).performClick()
                    }
                }

                // If the overview tab is showing, the pager moves to the menu tab 250 ms after the
                // cart opens.
                if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    }, 250)
                }
            }
        }

        findViewById<TextView>(R.id.lblOrderType).text = getStringRes(R.string.history_order_type) + ":"
        // Logs an analytics open event and offers this outlet's default order methods. The choice
        // is stored on posOutlet, shown on the selector and persisted with updateOutlet.
        findViewById<SelectedOrderType>(R.id.selectedOrderType).setOnClickListener {
            AppLogger.log(TAG, "showSalesType : ${posOutlet.orderMethod.defaultlist}")
            OrderTypeAnalytics(this).eventOpen(posOutlet, "outlet")
            showOrderMethodSheet(posOutlet.orderMethod.defaultlist, object : OrderMethodCallback {
                override fun onOrderMethodSelected(orderMethod: String) {
                    posOutlet.selectedOrderMethod = orderMethod
                    findViewById<SelectedOrderType>(R.id.selectedOrderType).setSelected(orderMethod)
                    updateOutlet(this@OutletView, posOutlet)
                }
            })
        }

        // The pager setup is posted to the main looper with a 100 ms delay, not run directly
        // inside onCreate.
        Handler(Looper.getMainLooper()).postDelayed({
            setUpViewPager(findViewById<ViewPager>(R.id.viewPager))
        }, 100)
    }

    /**
     * Index 0 is the overview and index 1 is the menu. The page listener, the tab listener,
     * setupTabView and the open-menu jump all rely on this order of addFragment calls.
     */
    private fun setUpViewPager(viewPager: ViewPager?) {
        fragmentOutletOverviewView = OutletOverviewView.newInstance(posOutlet)
        fragmentOutletMenuView = OutletMenuView.newInstance(posOutlet)

        // A limit of 2 keeps both tabs alive, so fragmentOutletMenuView stays valid for
        // startRefresh while the overview is showing.
        viewPager?.offscreenPageLimit = 2
        tabAdapter = TabAdapter(supportFragmentManager)
        tabAdapter.addFragment(fragmentOutletOverviewView!!, getStringRes(R.string.outlet_overview))
        tabAdapter.addFragment(fragmentOutletMenuView!!, getStringRes(R.string.outlet_menu))
        viewPager?.adapter = tabAdapter
        viewPager?.addOnPageChangeListener(onPageChangeListener)

        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        setupTabView(findViewById<TabLayout>(R.id.tabLayout), tabAdapter)
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(onTabSelectedListener)

        AppLogger.log(TAG, "isNeedOpenMenu : $isNeedOpenMenu")
        if (isNeedOpenMenu && viewPager != null) {
            viewPager.currentItem = 1
        }
    }

    /**
     * Inflates item_tab_outlet for any tab that has no custom view yet, then sets the adapter's
     * title and a left icon: the overview icon for index 0 and the menu icon for every other
     * index.
     */
    private fun setupTabView(tabLayout: TabLayout, tabAdapter: TabAdapter) {
        for (i in 0 until tabLayout.tabCount) {
            if (tabLayout.getTabAt(i)?.customView == null) {
                tabLayout.getTabAt(i)?.setCustomView(R.layout.item_tab_outlet)
            }
            val tv = tabLayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.lblItemTab)
            tv?.text = tabAdapter.getPageTitle(i)
            val iconResId = if (i == 0) R.drawable.ic_outlet_overview else R.drawable.ic_outlet_menu
            tv?.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
        }
    }

    /**
     * On each page change, the newly selected fragment's isFragmentAdded is set to whether it is
     * visible at that moment. Positions other than 0 and 1 do nothing.
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            when (position) {
                1 -> {
                    AppLogger.log(TAG, "onPageSelected-outletMenu: ${fragmentOutletMenuView?.isAdded}, ${fragmentOutletMenuView?.isResumed}, ${fragmentOutletMenuView?.isVisible}, ${fragmentOutletMenuView?.isAddedAndShown}")
                    fragmentOutletMenuView?.isFragmentAdded = fragmentOutletMenuView?.isVisible == true
                }
                0 -> {
                    AppLogger.log(TAG, "onPageSelected-outletPromo : ${fragmentOutletOverviewView?.isAdded}, ${fragmentOutletOverviewView?.isResumed}, ${fragmentOutletOverviewView?.isVisible}, ${fragmentOutletOverviewView?.isAddedAndShown}")
                    fragmentOutletOverviewView?.isFragmentAdded = fragmentOutletOverviewView?.isVisible == true
                }
            }
        }
    }

    /**
     * Does the same as the page listener for tab selections, so a swipe and a tab tap update the
     * same flag.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabSelected(tab: TabLayout.Tab?) {
            when (tab?.position) {
                1 -> {
                    AppLogger.log(TAG, "onTabSelectedFeature-outletMenu : ${fragmentOutletMenuView?.isAdded}, ${fragmentOutletMenuView?.isResumed}, ${fragmentOutletMenuView?.isVisible}, ${fragmentOutletMenuView?.isAddedAndShown}")
                    fragmentOutletMenuView?.isFragmentAdded = fragmentOutletMenuView?.isVisible == true
                }
                0 -> {
                    AppLogger.log(TAG, "onTabSelectedFeature-outletPromo : ${fragmentOutletOverviewView?.isAdded}, ${fragmentOutletOverviewView?.isResumed}, ${fragmentOutletOverviewView?.isVisible}, ${fragmentOutletOverviewView?.isAddedAndShown}")
                    fragmentOutletOverviewView?.isFragmentAdded = fragmentOutletOverviewView?.isVisible == true
                }
            }
        }
    }

    /**
     * Outlets are matched by name. If this outlet is the one in the stored order, that order's
     * selected method is shown, so the persisted choice wins; otherwise posOutlet's own method is
     * shown.
     */
    private fun updateOrderType() {
        if (posOutlet.name == getPosOrder(this).outlet.name) {
            findViewById<SelectedOrderType>(R.id.selectedOrderType).setSelected(getPosOrder(this).outlet.selectedOrderMethod)
        }
        else {
            findViewById<SelectedOrderType>(R.id.selectedOrderType).setSelected(posOutlet.selectedOrderMethod)
        }
    }

    /**
     * Sums quantity and subtotal × quantity over the products to add to the cart. Example: qty 2
     * at subtotal 10000 plus qty 1 at 5000 gives a badge of 3 and a total of 25000. The card is
     * hidden when the count is 0.
     */
    fun initButtonToCart() {
        val listProduct = getProductToAddToCart(this, posOutlet)
        var countBadge = 0
        var totalPrice = 0
        for (data in listProduct) {
            AppLogger.log(TAG, "initBadge : ${data.name}")
            countBadge += data.qty

            // subtotal
            totalPrice += (data.subtotal * data.qty)
        }

        AppLogger.log(TAG, "initBadge-countBadge : $countBadge")
        // The plural form is chosen by the count, and the count is then formatted into it.
        findViewById<TextView>(R.id.lblCountItem).text = resources.getQuantityString(R.plurals.beranda_count_item, countBadge).format(countBadge)
        // The outlet name here comes from the stored order, not from posOutlet.
        findViewById<TextView>(R.id.lblCartOutletName).text = getPosOrder(this).outlet.detail.name
        findViewById<TextView>(R.id.lblTotalPrice).text = formatRupiah(totalPrice.toString())
        findViewById<CardView>(R.id.cardViewCart).beVisibleIf(countBadge > 0)

        updateOrderType()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because initBundle writes into views through initOutlet.
        setContentView(R.layout.activity_outlet_view)

        initBundle()
        initView()
    }

    override fun onResume() {
        // Runs on every resume, so the cart card reflects changes made in the cart or detail
        // screens.
        super.onResume()
        initButtonToCart()
    }

    /**
     * Goes through the refresh button's click handler, so it is ignored while a refresh animation
     * is running.
     */
    fun loadProducts() {
        if (!isFinishing) {
            findViewById<ImageView>(R.id.imgRefresh).performClick()
        }
    }

    // The menu tab loads its first page through the refresh button once it is created.
    fun openMenu() = loadProducts()

    /**
     * Takes the same path as tapping the cart, including the empty-cart dialog.
     */
    fun openCart() {
        if (!isFinishing) {
            findViewById<ConstraintLayout>(R.id.layoutCart).performClick()
        }
    }

    /**
     * Passes the outlet to the overview fragment. The cutoff fields are copied into the stored
     * order's outlet and persisted when the names match; otherwise they go only into the in-memory
     * posOutlet.
     */
    fun refreshOutlet(outlet: POSOutlet) {
        if (!isFinishing) {
            fragmentOutletOverviewView?.updateView(outlet)

            if (this.posOutlet.name == getPosOrder(this).outlet.name) {
                val tempOutlet = getPosOrder(this).outlet
                tempOutlet.poCutoff = outlet.poCutoff
                tempOutlet.poCutoffToShow = outlet.poCutoffToShow
                updateOutlet(this, tempOutlet)
            } else {
                this.posOutlet.poCutoff = outlet.poCutoff
                this.posOutlet.poCutoffToShow = outlet.poCutoffToShow
            }
        }
    }

    fun setExpanded(isExpand: Boolean) {
        if (!isFinishing) {
            // Expands or collapses the app bar without animation.
            findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(isExpand, false)
        }
    }

    fun stopRefresh() {
        if (!isFinishing) {
            // Cancelling a started animation fires onAnimationEnd, which clears the in-progress
            // flag so the next refresh can begin.
            animRotate.cancel()
            hideProgress()
        }
    }

    companion object {

        private const val BANNER_PROMO = "bannerpromo"
        /**
         * Request code for the detail screen launched from initBundle.
         */
        private const val INTENT_DETAIL = 999
        private const val IS_NEED_OPEN_MENU = "is_need_open_menu"
        private const val POS_OUTLET = "outlet"
        private const val SELECTED_PRODUCT = "selected_product"

        /** Call this for if open from Outlet
         * @param posOutlet : POS_OUTLET
         * @param isNeedOpenMenu : Boolean, set true if need open fragment menu when launch activity
         */
        fun newIntent(context: Context, posOutlet: POSOutlet, isNeedOpenMenu: Boolean = false): Intent {
            // Carries only the outlet and the menu flag, so initBundle takes the outlet branch and
            // no detail screen opens.
            val intent = Intent(context, OutletView::class.java)
            intent.putExtra(POS_OUTLET, posOutlet)
            intent.putExtra(IS_NEED_OPEN_MENU, isNeedOpenMenu)
            return intent
        }

        fun newIntent(context: Context, posBannerPromo: POSBannerPromo): Intent {
            // Carries only the banner, so the outlet is read from the banner and the menu flag
            // stays false.
            val intent = Intent(context, OutletView::class.java)
            intent.putExtra(BANNER_PROMO, posBannerPromo)
            return intent
        }
    }
}
