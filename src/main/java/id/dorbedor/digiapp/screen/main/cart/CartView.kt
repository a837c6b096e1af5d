/*
 * Runs the checkout screen for one outlet order. It rebuilds the pricing request from stored
 * preferences, shows the cart items, and asks CartPresenter to price the request again after each
 * change. Most edits (items, order method, address, courier, payment type, vouchers, notes, order
 * info) change the shared paramCartNew and then call updatePaymentDetail. The presenter answers
 * through onSuccessTransactionData, which redraws the price breakdown, voucher chips and item rows
 * from the returned TransactionData. Checkout runs a chain of local checks, a confirmation and a
 * pending-transaction check before cartPresenter.checkout, whose result sends the user to another
 * app, a browser or BillingView. Child screens are started for a result with the companion's
 * request codes, and onActivityResult merges their results back into paramCartNew.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs2.deleteOrder
import app.prefs2.getAddress
import app.prefs2.getMerchant
import app.prefs2.getPosOrder
import app.prefs2.getUser
import app.prefs2.saveAddress
import app.prefs2.updateCart
import app.prefs2.updateOutlet
import app.prefs2.updateParamCart
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.AppBarLayout
import id.dorbedor.baseapp.ekstensions.capitalizeFirst
import id.dorbedor.baseapp.ekstensions.changeDateFormat
import id.dorbedor.baseapp.ekstensions.disableView
import id.dorbedor.baseapp.ekstensions.enableView
import id.dorbedor.baseapp.ekstensions.formatThousands
import id.dorbedor.baseapp.ekstensions.hideSoftKeyboard
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.inflateView
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.CheckoutV2
import id.dorbedor.digiapp.model.ModifierCart
import id.dorbedor.digiapp.model.OrderInfo
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSPromo
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.POSTransactionPayment
import id.dorbedor.digiapp.model.ParamCartNew
import id.dorbedor.digiapp.model.PaymentNotif
import id.dorbedor.digiapp.model.PaymentType
import id.dorbedor.digiapp.model.ProductCart
import id.dorbedor.digiapp.model.PromoCart
import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData
import id.dorbedor.digiapp.screen.main.address.SearchAddressView
import id.dorbedor.digiapp.screen.main.outlet.ListVoucherAdapter
import id.dorbedor.digiapp.screen.main.outlet.OutletView
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiapp.shared.supportclasses.AppBarStateListener
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.OnDelayListener
import id.dorbedor.digiapp.shared.supportclasses.OrderMethodCallback
import id.dorbedor.digiapp.shared.supportclasses.analytics.CheckOutAnalytics
import id.dorbedor.digiapp.shared.supportclasses.analytics.OrderTypeAnalytics
import id.dorbedor.digiapp.shared.supportclasses.getAvailableLimit
import id.dorbedor.digiapp.shared.supportclasses.getProductToAddToCart
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.isNumeric
import id.dorbedor.digiapp.shared.supportclasses.lblSalesType
import id.dorbedor.digiapp.shared.supportclasses.openLogin
import id.dorbedor.digiapp.shared.supportclasses.postDelay
import id.dorbedor.digiapp.shared.supportclasses.salesTypeIconRes
import id.dorbedor.digiapp.shared.supportclasses.setAppName
import id.dorbedor.digiapp.shared.supportclasses.showOrderMethodSheet
import id.dorbedor.digiapp.shared.supportclasses.toDoubleOrDefault
import id.dorbedor.digiapp.shared.supportclasses.toIntOrDefault
import id.dorbedor.digiapp.shared.supportclasses.ui.CartMenuItem
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogCallback
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogInputListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogOrderInfoCart
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.showActionDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showAlert
import id.dorbedor.digiapp.shared.supportclasses.ui.showCheckoutConfirmation
import id.dorbedor.digiapp.shared.supportclasses.ui.showDeleteProductDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showDeletePromoDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showDeliveryAlert
import id.dorbedor.digiapp.shared.supportclasses.ui.showInputDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showLoginDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showOrderInfoDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showPaymentMethodAlert
import id.dorbedor.digiapp.shared.supportclasses.ui.showTransactionPendingDialog
import id.dorbedor.digiresto.R

class CartView : DigiAppActivity(), CartInterface {
    private val TAG: String = CartView::class.java.simpleName
    /**
     * Built in initProductCart and rebuilt after a product edit; reading it before initProductCart
     * has run throws, because it is lateinit.
     */
    private lateinit var adapter: CartItemAdapter
    /**
     * Holds the applied-voucher chips. It is created in initView and only ever refilled from the
     * server response by replacePromo, so calls go through ?.
     */
    var listVoucherAdapter: ListVoucherAdapter? = null
    /**
     * Loaded from the stored order in initBundle. Its selectedOrderMethod is changed by the order
     * method sheet and written back with updateOutlet.
     */
    private lateinit var posOutlet: POSOutlet
    private lateinit var cartPresenter: CartPresenter

    /**
     * Set to INTENT_PAYMENT_PROCESS when the user returns from a payment step, then read and reset
     * in onResume so the payment status is polled once.
     */
    private var lastAction = 0
    /**
     * When true, the "add more" button reopens the outlet menu before this screen closes.
     */
    private var isHome = false
    private var balance = ""
    /**
     * Empty until the first pricing response carries a session id. That id is then sent with every
     * later getTransactionData call from updatePaymentDetail.
     */
    private var sessionId = ""

    /**
     * The single request object. Screen edits write into it, updatePaymentDetail sends it for
     * pricing, onPause persists it, and initBundle restores it.
     */
    var paramCartNew = ParamCartNew()
    /**
     * The chosen courier. An empty name means none, which blocks checkout for the onlineDriver
     * method.
     */
    private var shipmentMethod = ShipmentMethod()
    /**
     * Filled by onSuccessPaymentMethod; getPaymentMethod rewrites its papaya entries before each
     * use.
     */
    private var listPaymentMethod = ArrayList<PaymentType>()
    /**
     * An empty list makes initPresenter request promos. The list is handed to the voucher picker
     * screen.
     */
    private var promoList = ArrayList<POSPromo>()
    /**
     * Schedule, pax, smoking and vehicle details. Each change is mirrored field by field into
     * paramCartNew and summarised in lblDineInValue.
     */
    private var orderInfo = OrderInfo()
    /**
     * The latest priced response. Checkout reads its subtotal and total, and callAPICheckout sends
     * this object rather than paramCartNew.
     */
    private var transactionData = TransactionData()
    /**
     * Carries the receipt code of the last checkout, plus isBilling when the billing route was
     * taken; onResume and the credit route poll with it.
     */
    private var paymentNotif = PaymentNotif()
    /**
     * Pending payments from the presenter. validateTransactionPending matches them against the
     * chosen payment type.
     */
    private var listTransactionPending = ArrayList<POSTransactionPayment>()

    /**
     * Chooses between two paths. If the stored request has an empty outletName, a fresh request is
     * filled from the outlet, the user and the default orderInfo. Otherwise the stored request is
     * adopted and its voucher, courier, order info and note are pushed back into the views. Either
     * way, items are rebuilt at the end from the stored product list.
     */
    private fun initBundle() {
        balance = intent.getStringExtra(BALANCE) ?: ""
        isHome = intent.getBooleanExtra(IS_HOME, false)

        val address = getAddress(this).address

        // The address block is only filled when a street address was saved; otherwise the layout's
        // own text stays.
        if (address.isNotEmpty()) {
            findViewById<TextView>(R.id.lblAddressName).text = getAddress(this).name

            findViewById<TextView>(R.id.lblAddressValue).visibility = View.VISIBLE
            findViewById<TextView>(R.id.lblAddressValue).text = address
        }

        posOutlet = getPosOrder(this).outlet

        getUser(this)

        // An empty outletName marks that no request was saved for this order yet.
        if (getPosOrder(this).paramCartNew.outletName.isEmpty()) {
            paramCartNew.outletName = posOutlet.name
            paramCartNew.customerName = getUser(this).name
            paramCartNew.customerPhone = getUser(this).phone

            // orderInfo is still freshly constructed here, so these lines copy its defaults into
            // the request.
            paramCartNew.customerCarType = orderInfo.vehicleType
            paramCartNew.customerCarColor = orderInfo.vehicleColor
            paramCartNew.customerCarNumber = orderInfo.vehicleNumber
            paramCartNew.customerSmoking = orderInfo.isSmokingArea
            paramCartNew.customerPax = orderInfo.pax.toString()
            paramCartNew.customerNote = findViewById<EditText>(R.id.txtNotes).text.toString()
            paramCartNew.eta = orderInfo.schedule
            paramCartNew.salesType = posOutlet.selectedOrderMethod
        } else {
            // Replaces the field object itself. Because initBundle runs before initPresenter, the
            // presenter is later handed this restored instance.
            paramCartNew = getPosOrder(this).paramCartNew
            // Only the first saved promo code is shown, and the field is locked the same way a
            // pending apply locks it.
            if (paramCartNew.promos.size > 0) {
                findViewById<EditText>(R.id.txtVoucherCode).setText(paramCartNew.promos[0])
                findViewById<EditText>(R.id.txtVoucherCode).disableView()
            }
            // The courier is restored only when both the payload and its name exist. A non-empty
            // shipmentMethod.name then satisfies checkout's courier check.
            if (paramCartNew.delivery != null && paramCartNew.deliveryName.isNotEmpty()) {
                shipmentMethod.name = paramCartNew.deliveryName
                shipmentMethod.param = paramCartNew.delivery ?: ""
                findViewById<CartMenuItem>(R.id.cartDelivery).updateValue(paramCartNew.deliveryName)
            }

            orderInfo.vehicleType = paramCartNew.customerCarType
            orderInfo.vehicleColor = paramCartNew.customerCarColor
            orderInfo.vehicleNumber = paramCartNew.customerCarNumber
            orderInfo.isSmokingArea = paramCartNew.customerSmoking
            // A saved pax string that is not an integer, such as "", becomes 1.
            orderInfo.pax = paramCartNew.customerPax.toIntOrDefault(1)
            orderInfo.schedule = paramCartNew.eta
            // isDineIn is not set yet at this point. updateSelectedOrderMethod, called later from
            // initView, sets it and redraws this summary because the label is then non-empty.
            updateOrderInfo(orderInfo)

            findViewById<EditText>(R.id.txtNotes).setText(paramCartNew.customerNote)
        }

        // Each stored product is reduced to its id, note, quantity and its modifiers' id, group
        // and quantity, which is the shape the pricing request carries. updatePrefCart uses the
        // same mapping on the adapter's rows.
        val listProductCart = ArrayList<ProductCart>()
        getPosOrder(this).listProduct.forEach {
            val listModifierCart = ArrayList<ModifierCart>()
            it.modifiers.forEach {
                listModifierCart.add(ModifierCart(it.id, it.modifierGroupId, it.qty))
            }
            listProductCart.add(ProductCart(it.id, listModifierCart, it.note, it.qty))
        }

        // Saved items in a restored request are always overwritten here, so the request matches
        // the stored product list.
        paramCartNew.items = listProductCart
    }

    /**
     * Removes the row at once, persists the list after 500 ms through onChangeItemCart, and in a
     * separate 500 ms delay rebuilds the request items and reprices. The screen closes if that
     * second callback finds no products left.
     */
    fun deleteProduct(product: POSProduct) {
        adapter.removeProduct(product)
        onChangeItemCart()
        postDelay(object : OnDelayListener {
            override fun onDelay() {
                updatePrefCart()

                if (adapter.getListProduct().size == 0) {
                    finish()
                }
            }
        }, 500)
    }

    // Saves the cart items to preferences after a short delay
    private fun onChangeItemCart() {
        postDelay(object : OnDelayListener {
            override fun onDelay() {
                updateCart(this@CartView, adapter.getListProduct())
            }
        }, 500)
    }

    /**
     * Writes nothing to preferences itself. It rebuilds paramCartNew.items from the adapter's
     * current rows and then requests a new price.
     */
    private fun updatePrefCart() {
        val listProductCart = ArrayList<ProductCart>()
        adapter.getListProduct().forEach {
            val listModifierCart = ArrayList<ModifierCart>()
            it.modifiers.forEach {
                listModifierCart.add(ModifierCart(it.id, it.modifierGroupId, it.qty))
            }
            listProductCart.add(ProductCart(it.id, listModifierCart, it.note, it.qty))
        }

        paramCartNew.items = listProductCart

        updatePaymentDetail()
    }

    /**
     * Builds the adapter from getProductToAddToCart for this outlet and wires the row actions. It
     * is called again after a product edit so the rows reload from the stored order.
     */
    private fun initProductCart() {
        adapter = CartItemAdapter(
            getProductToAddToCart(this, posOutlet),
            object : CartItemAdapter.Listener {
                override fun onIncrease(position: Int) {
                    val prod = adapter.data[position]

                    // countInCart adds the quantities of every row with the same product id, since
                    // one product can occupy several rows. A null limit skips the check. Example:
                    // limit 3 and this row's qty 3 gives an alert, and the increase is not
                    // applied.
                    val availableLimit = getAvailableLimit(this@CartView, prod, countInCart(prod))
                    AppLogger.log("availableLimit", "cart : $availableLimit")
                    if (availableLimit != null && prod.qty >= availableLimit) {
                        val msg = getStringRes(
                            this@CartView,
                            R.string.product_detail_alert_transaction_limit
                        )
                            .format(prod.transactionLimit)
                        this@CartView.showAlert(msg)
                        return
                    }

                    // Changes the row, persists after a delay, then rebuilds the request items and
                    // reprices.
                    adapter.increaseQty(position)
                    onChangeItemCart()
                    updatePrefCart()
                }

                override fun onDecrease(position: Int) {
                    adapter.decreaseQty(position)
                    onChangeItemCart()
                    updatePrefCart()
                }

                // Example: rows of the same product with qty 2 and qty 1 give 3.
                private fun countInCart(prod: POSProduct): Int {
                    var count = 0
                    adapter.data.forEach {
                        if (it.id == prod.id) {
                            count += it.qty
                        }
                    }

                    return count
                }

                override fun onEdit(product: POSProduct, position: Int) {
                    // Ignored while the pricing spinner shows, that is, between
                    // updatePaymentDetail and the onSuccessTransactionData that hides it, because
                    // that response rebuilds the adapter's rows.
                    if (findViewById<ProgressBar>(R.id.progressPaymentDetail).isVisible()) return

                    AppLogger.log(TAG, "totalPrice-isEdit : product.price = ${product.price}")

                    // The result comes back under INTENT_EDIT_PRODUCT, which rebuilds the adapter
                    // and reprices.
                    startActivityForResult(
                        DetailProductView.newIntent(this@CartView, product, posOutlet, true),
                        INTENT_EDIT_PRODUCT
                    )
                }

                override fun onDelete(product: POSProduct) {
                    // The row is removed only after the user confirms the dialog.
                    this@CartView.showDeleteProductDialog(
                        product.name,
                        object : DialogListener {
                            override fun onDialogClick() {
                                deleteProduct(product)
                            }
                        }
                    )
                }
            })

        findViewById<RecyclerView>(R.id.rvCartItem).adapter = adapter
    }

    /**
     * Looks up the merchant minimum for the current order method. onlineDriver uses the delivery
     * minimum, and any other method, such as driveThru, gets 0.0, so no minimum applies.
     */
    private fun getMinimumTransaction(): Double {
        val minimumTransaction = getMerchant(this).minimumTransaction
        return when (posOutlet.selectedOrderMethod) {
            "dineIn" -> {
                minimumTransaction.dineIn
            }
            "takeAway" -> {
                minimumTransaction.takeAway
            }
            "onlineDriver" -> {
                minimumTransaction.delivery
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * key drives the label, the icon and the delivery and address visibility, while the remaining
     * checks read posOutlet.selectedOrderMethod. Callers must therefore store the new method on
     * posOutlet first, as the sheet callback does.
     */
    private fun updateSelectedOrderMethod(key: String) {
        paramCartNew.salesType = posOutlet.selectedOrderMethod

        findViewById<TextView>(R.id.lblOrderMethod).text = key.lblSalesType(this)
        findViewById<TextView>(R.id.lblOrderMethod).setCompoundDrawablesWithIntrinsicBounds(
            key.salesTypeIconRes(),
            0,
            0,
            0
        )
        // The courier menu and the address block only apply to onlineDriver.
        findViewById<CartMenuItem>(R.id.cartDelivery).setVisible(key == "onlineDriver")
        findViewById<ConstraintLayout>(R.id.constAddress).setVisible(key == "onlineDriver")
        // One label serves both dineIn and driveThru, with different text, and it is hidden for
        // every other method.
        findViewById<TextView>(R.id.lblDineIn).text = getStringRes(
            this,
            if (posOutlet.selectedOrderMethod == "dineIn") R.string.cart_info_dine_in else R.string.cart_info_drive_thru
        )
        findViewById<TextView>(R.id.lblDineIn).setVisible(
            posOutlet.selectedOrderMethod == "dineIn"
                    || posOutlet.selectedOrderMethod == "driveThru"
        )

        orderInfo.isDineIn = posOutlet.selectedOrderMethod == "dineIn"

        // The summary is redrawn only if one is already shown, so it now reflects the pax or
        // vehicle form that matches the new isDineIn.
        findViewById<TextView>(R.id.lblDineInValue).apply {
            if (text.isNotEmpty()) {
                updateOrderInfo(orderInfo)
            }
        }

        // The value follows the label's visibility, so order info is only shown and required for
        // dineIn and driveThru.
        findViewById<TextView>(R.id.lblDineInValue).setVisible(findViewById<TextView>(R.id.lblDineIn).isVisible())
    }

    /**
     * Wires the toolbar and every control on the screen. Most handlers end by writing into
     * paramCartNew and calling updatePaymentDetail.
     */
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarIcon = ContextCompat.getDrawable(this, R.drawable.ic_back) as Drawable

        initToolbar(toolbar, "", toolbarIcon, false)

        // When collapsed, the toolbar title and its back icon show; otherwise the separate
        // icCartBack image shows instead, so only one back control is visible.
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                findViewById<TextView>(R.id.lblToolbarTitle).setVisible(state == AppBarStateListener.State.COLLAPSED)
                val navigationIcon =
                    if (state == AppBarStateListener.State.COLLAPSED) ContextCompat.getDrawable(
                        this@CartView,
                        R.drawable.ic_back
                    ) else null

                findViewById<Toolbar>(R.id.toolbar).navigationIcon = navigationIcon

                findViewById<ImageView>(R.id.icCartBack).setVisible(state != AppBarStateListener.State.COLLAPSED)
            }
        })

        findViewById<ImageView>(R.id.icCartBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.lblOutletName).text = posOutlet.detail.name

        updateSelectedOrderMethod(posOutlet.selectedOrderMethod)

        // The sheet result is stored on posOutlet first, because updateSelectedOrderMethod reads
        // it. The request is then repriced and the outlet persisted.
        findViewById<Button>(R.id.btnChangeOrderMethod).setOnClickListener {
            OrderTypeAnalytics(this).eventOpen(posOutlet, "cart")
            this.showOrderMethodSheet(
                posOutlet.orderMethod.defaultlist,
                object : OrderMethodCallback {
                    override fun onOrderMethodSelected(orderMethod: String) {
                        posOutlet.selectedOrderMethod = orderMethod
                        updateSelectedOrderMethod(orderMethod)
                        updatePaymentDetail()
                        updateOutlet(this@CartView, posOutlet)
                    }
                }
            )
        }

        // Opens the address search at the saved coordinates; INTENT_ADDRESS handles the result.
        findViewById<Button>(R.id.btnChangeAddress).setOnClickListener {
            startActivityForResult(
                SearchAddressView.newIntent(
                    this,
                    getAddress(this).latlong,
                    ArrayList()
                ), INTENT_ADDRESS
            )
        }

        //Ubah Address
        findViewById<ImageButton>(R.id.btnEditAddress).setOnClickListener {
            val msg = String.format(getStringRes(this, R.string.address_edit_title))
            showInputDialog(
                msg,
                getAddress(this).address,
                object : DialogInputListener {
                    // Empty input is ignored. Only the saved street text changes, not its
                    // coordinates. A courier payload, if present, gets the new text and triggers a
                    // reprice; without a courier nothing is repriced.
                    override fun onInputResult(value: String) {
                        if (value.isNotEmpty()) {
                            findViewById<TextView>(R.id.lblAddressValue).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.lblAddressValue).text = value

                            val address = getAddress(this@CartView)
                            address.address = value
                            saveAddress(this@CartView, address)

                            if (paramCartNew.delivery != null) {
                                // The courier payload is held as a JSON string, so the edited text
                                // is written under its address key and the re-serialised text
                                // replaces it.
                                val rawPayload = eu.amirs.JSON(paramCartNew.delivery)
                                rawPayload.addEditWithKey("address", value)

                                paramCartNew.delivery = rawPayload.toString()

                                updatePaymentDetail()
                            }
                        }
                    }
                })
        }

        findViewById<TextView>(R.id.lblDineIn).setOnClickListener {
            showOrderInfoDialog(
                orderInfo,
                object : DialogOrderInfoCart {
                    // Clears any checkout error on the value label, shows the new summary, then
                    // copies each field into the request before repricing.
                    override fun onResult(orderInfo: OrderInfo) {
                        findViewById<TextView>(R.id.lblDineInValue).error = null

                        this@CartView.orderInfo = orderInfo
                        updateOrderInfo(orderInfo)

                        paramCartNew.customerSmoking = orderInfo.isSmokingArea
                        paramCartNew.customerPax = orderInfo.pax.toString()
                        paramCartNew.eta = orderInfo.schedule
                        paramCartNew.customerCarType = orderInfo.vehicleType
                        paramCartNew.customerCarColor = orderInfo.vehicleColor
                        paramCartNew.customerCarNumber = orderInfo.vehicleNumber

                        updatePaymentDetail()
                    }
                })
        }

        // The screen finishes in both cases. When it was opened from home, the outlet menu is
        // opened first.
        findViewById<Button>(R.id.btnAddMore).setOnClickListener {
            if (isHome) {
                AppLogger.log(TAG, "isNeedOpenMenu : true")
                startActivity(OutletView.newIntent(this, posOutlet, true))
            }
            finish()
        }

        findViewById<TextView>(R.id.lblDineInValue).setOnClickListener {
            findViewById<TextView>(R.id.lblDineIn).performClick()
        }

        //Catatan
        findViewById<EditText>(R.id.txtNotes).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // An error shows at exactly 120 characters. The apply button only appears when the
            // text differs from the note in the last priced response and there is no error, so a
            // 120-character note cannot be applied.
            override fun afterTextChanged(p0: Editable?) {
                findViewById<EditText>(R.id.txtNotes).error =
                    if (findViewById<EditText>(R.id.txtNotes).text.toString().length == 120)
                        getStringRes(
                            this@CartView,
                            R.string.cart_notes_limit_alert
                        ) else null

                findViewById<Button>(R.id.btnNotesApply).setVisible((findViewById<EditText>(R.id.txtNotes).text.toString() != transactionData.customerNote) && findViewById<EditText>(R.id.txtNotes).error == null)
            }
        })

        // Copies the note into the request and reprices, then moves focus to the root view and
        // hides the keyboard and the button.
        findViewById<Button>(R.id.btnNotesApply).setOnClickListener {
            paramCartNew.customerNote = findViewById<EditText>(R.id.txtNotes).text.toString()

            updatePaymentDetail()
            findViewById<ConstraintLayout>(R.id.constRoot).requestFocus()

            hideSoftKeyboard(this)
            findViewById<Button>(R.id.btnNotesApply).hideView()
        }

        findViewById<RecyclerView>(R.id.rvCartItem).apply {
            layoutManager = LinearLayoutManager(this@CartView)
            setHasFixedSize(true)
        }

        // The applied-voucher list uses a chips layout manager configured here, separate from the
        // linear list of cart items.
        val builder = ChipsLayoutManager.newBuilder(this)
        builder.setChildGravity(48)
        builder.setScrollingEnabled(true)
        builder.setGravityResolver { 0 }
        builder.setOrientation(1)
        val lm = builder.setRowStrategy(1).build()

        findViewById<RecyclerView>(R.id.rvAppliedVoucher).apply {
            layoutManager = lm
            setHasFixedSize(true)
        }

        // The payment, voucher and delivery menus and the apply and checkout buttons all require a
        // user token. Without one they offer a login, and its result returns under INTENT_LOGIN.
        findViewById<CartMenuItem>(R.id.cartPaymentMethod).setup(
            R.drawable.ic_payment,
            getStringRes(this, R.string.cart_payment_method),
            object : CartMenuItem.OnMenuClickListener {
                override fun onMenuClick() {
                    if (getUser(this@CartView).token.isEmpty()) {
                        this@CartView.showLoginDialog(object : DialogListener {
                            override fun onDialogClick() {
                                this@CartView.openLogin(INTENT_LOGIN)
                            }
                        })
                        return
                    }

                    startActivityForResult(
                        CartMenuView.newIntentPayment(
                            this@CartView,
                            CartMenuView.Companion.MenuType.PAYMENT,
                            getPaymentMethod()
                        ), INTENT_PAYMENT
                    )
                }
            })

        findViewById<CartMenuItem>(R.id.cartVoucher).setup(
            R.drawable.ic_voucher,
            getStringRes(this, R.string.cart_my_voucher),
            object : CartMenuItem.OnMenuClickListener {
                override fun onMenuClick() {
                    if (getUser(this@CartView).token.isEmpty()) {
                        this@CartView.showLoginDialog(object : DialogListener {
                            override fun onDialogClick() {
                                this@CartView.openLogin(INTENT_LOGIN)
                            }
                        })
                        return
                    }

                    // A payment type must be chosen before vouchers can be picked, the same
                    // precondition that manual code entry and checkout enforce.
                    if (paramCartNew.paymentType.isEmpty()) {
                        alertPaymentMethod()
                        return
                    }

                    AppLogger.log(
                        TAG,
                        "initBundle-promoList-intent : ${promoList.size}"
                    )

                    // The chosen voucher returns under INTENT_VOUCHER, which types it into the
                    // code field and clicks apply, so it passes the same checks.
                    startActivityForResult(
                        CartMenuView.newIntentVoucher(
                            this@CartView,
                            CartMenuView.Companion.MenuType.VOUCHER,
                            promoList,
                            paramCartNew
                        ), INTENT_VOUCHER
                    )
                }
            })

        findViewById<CartMenuItem>(R.id.cartDelivery).setup(
            R.drawable.ic_delivery_cart,
            getStringRes(this, R.string.cart_delivery),
            object : CartMenuItem.OnMenuClickListener {
                override fun onMenuClick() {
                    if (getUser(this@CartView).token.isEmpty()) {
                        this@CartView.showLoginDialog(object : DialogListener {
                            override fun onDialogClick() {
                                this@CartView.openLogin(INTENT_LOGIN)
                            }
                        })
                        return
                    }

                    openDeliveryCourier()
                }
            })

        // Starts empty; replacePromo fills it from each priced response.
        listVoucherAdapter = ListVoucherAdapter(arrayListOf())

        findViewById<RecyclerView>(R.id.rvAppliedVoucher).adapter = listVoucherAdapter

        listVoucherAdapter?.setOnItemClickListener(object : ListVoucherAdapter.OnItemClickListener {
            // After confirmation the code is dropped from the request and the request is repriced;
            // the chips are then redrawn from the response.
            override fun onItemClick(promo: PromoCart, position: Int) {
                this@CartView.showDeletePromoDialog(
                    promo.title,
                    object : DialogListener {
                        override fun onDialogClick() {
                            paramCartNew.promos.remove(promo.voucherCode)
                            updatePaymentDetail()
                        }
                    }
                )
            }
        })

        // The checks run in order: login, then a non-empty code, then a chosen payment type, then
        // no duplicate of an applied chip, ignoring case (so "abc" matches "ABC"). Only then is
        // the code locked in and sent.
        findViewById<Button>(R.id.btnVoucherApply).setOnClickListener {
            if (getUser(this).token.isEmpty()) {
                showLoginDialog(object : DialogListener {
                    override fun onDialogClick() {
                        this@CartView.openLogin(INTENT_LOGIN)
                    }
                })
                return@setOnClickListener
            }
            //Masukkan Promo
            val promoCode = findViewById<EditText>(R.id.txtVoucherCode).text.toString()

            if (promoCode.isEmpty()) {
                return@setOnClickListener
            }

            if (paramCartNew.paymentType.isEmpty()) {
                alertPaymentMethod()
                return@setOnClickListener
            }

            val listVoucher = listVoucherAdapter?.getListPromo() ?: arrayListOf<PromoCart>()
            val voucherIsExist = listVoucher.any {
                it.voucherCode.equals(promoCode, ignoreCase = true)
            }

            if (voucherIsExist) {
                showAlert(
                    getStringRes(this, R.string.voucher_already_used),
                    "",
                    object : DialogListener {
                        override fun onDialogClick() {
                            findViewById<EditText>(R.id.txtVoucherCode).setText("")
                        }
                    }
                )
                return@setOnClickListener
            }

            // The field and button stay locked until a response arrives. onSuccessTransactionData
            // unlocks them only when no chips remain, and onFailed unlocks them and drops the
            // code.
            findViewById<EditText>(R.id.txtVoucherCode).disableView()
            findViewById<Button>(R.id.btnVoucherApply).disableView()

            hideSoftKeyboard(this)

            // The code is added exactly as typed; the response decides whether it is valid.
            paramCartNew.promos.add(promoCode)
            updatePaymentDetail()
        }

        // Gates, in order: no pricing request in flight, logged in, subtotal at least the method's
        // minimum, a payment type chosen, a courier chosen for onlineDriver, enough papaya
        // balance, and order info filled where its label shows. Example: a subtotal of 45000
        // against a dineIn minimum of 50000 shows the alert and stops.
        findViewById<Button>(R.id.btnCheckout).setOnClickListener {
            if (findViewById<ProgressBar>(R.id.progressPaymentDetail).isVisible()) return@setOnClickListener

            if (getUser(this).token.isEmpty()) {
                showLoginDialog(object : DialogListener {
                    override fun onDialogClick() {
                        this@CartView.openLogin(INTENT_LOGIN)
                    }
                })
                return@setOnClickListener
            }

            if (transactionData.subtotal < getMinimumTransaction()) {
                val msg =
                    getStringRes(this, R.string.cart_minimum_transaction_alert).format(
                        getMinimumTransaction().formatThousands()
                    )
                showAlert(msg)
                return@setOnClickListener
            }

            if (paramCartNew.paymentType.isEmpty()) {
                alertPaymentMethod()
                return@setOnClickListener
            }

            if (posOutlet.selectedOrderMethod == "onlineDriver" && shipmentMethod.name.isEmpty()) {
                alertDelivery()
                return@setOnClickListener
            }

            // Only the papaya payment type is compared with the stored balance, which is parsed
            // from its text form.
            if (paramCartNew.paymentType == "papaya" && transactionData.totalPayment > balance.toDoubleOrDefault()) {
                val message = setAppName(getStringRes(this, R.string.cart_balance_limit), this)
                showAlert(message)
                return@setOnClickListener
            }

            // An empty summary, including one that updateOrderInfo cleared for incomplete vehicle
            // data, blocks checkout. Dismissing the alert opens the order info dialog.
            if (findViewById<TextView>(R.id.lblDineIn).isVisible() && findViewById<TextView>(R.id.lblDineInValue).text.toString().isEmpty()) {
                findViewById<TextView>(R.id.lblDineInValue).error =
                    String.format(
                        getStringRes(this, R.string.cart_alert_order_info),
                        findViewById<TextView>(R.id.lblDineIn).text.toString()
                    )
                showAlert(
                    findViewById<TextView>(R.id.lblDineInValue).error.toString(), "", object : DialogListener {
                        override fun onDialogClick() {
                            findViewById<TextView>(R.id.lblDineIn).performClick()
                        }
                    })
                return@setOnClickListener
            }

            // Clears an error left from an earlier blocked attempt.
            findViewById<TextView>(R.id.lblDineInValue).error = null

            // After the user confirms, pending payments of the same type are checked before the
            // order is sent.
            showCheckoutConfirmation(object : DialogListener {
                override fun onDialogClick() {
                    validateTransactionPending()
                }
            })
        }
    }

    /**
     * Sums basicWeight × qty over every adapter item. Example: two items of 250 plus one of 100
     * gives 600. The courier picker receives the result.
     */
    private fun itemWeight(): Int {
        var total = 0
        adapter.getAllItems().forEach {
            total += (it.basicWeight * it.qty)
        }

        return total
    }

    /**
     * Fills the customer name and phone after a login, when the request had none.
     */
    private fun initUser() {
        val user = getUser(this)
        paramCartNew.customerName = user.name
        paramCartNew.customerPhone = user.phone
    }

    /**
     * The central reprice step. It clears the breakdown, shows the spinner (which also blocks
     * product edit and checkout), copies the saved coordinates into the request, and sends it with
     * sessionId; the answer arrives in onSuccessTransactionData or onFailed.
     */
    fun updatePaymentDetail() {
        val progress = findViewById<ProgressBar>(R.id.progressPaymentDetail)

        findViewById<LinearLayout>(R.id.llPaymentDetail).removeAllViews()
        progress.showView()

        // The quote is priced at the saved address.
        getAddress(this).latlong.let { paramCartNew.latitude = it.latitude; paramCartNew.longitude = it.longitude }
        // When the request fails validateLocation, nothing is sent and the user is pointed to
        // changing the address instead.
        if (paramCartNew.validateLocation()) {
            cartPresenter.getTransactionData(sessionId, paramCartNew)
        } else {
            showDialogLatlngZero()
        }
    }

    /**
     * The dialog's action reuses the change-address button, so it opens the same address search.
     */
    private fun showDialogLatlngZero() {
        showActionDialog(
            getStringRes(this, R.string.cart_address_not_valid),
            getStringRes(this, R.string.cart_address_not_valid_title),
            object : DialogListener {
                override fun onDialogClick() {
                    findViewById<Button>(R.id.btnChangeAddress).performClick()
                }
            },
            getStringRes(this, R.string.cart_address_not_valid_action)
        )
    }

    /**
     * Builds the summary text. Example: schedule "now", dine-in, pax 2, smoking gives "Now, 2 pax,
     * " followed by the smoking string. When not dine-in and any vehicle field is empty, the whole
     * text is cleared, schedule included, so the label reads as unfilled.
     */
    private fun updateOrderInfo(orderInfo: OrderInfo) {
        val text = StringBuilder()
        if (orderInfo.schedule == "now") {
            text.append("Now, ")
        } else {
            // A scheduled time is turned from the zone-qualified pattern into "yyyy/MM/dd HH:mm"
            // for display.
            text.append(changeDateFormat(orderInfo.schedule, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy/MM/dd HH:mm"))
            text.append(", ")
        }

        if (orderInfo.isDineIn) {
            text.append("${orderInfo.pax} pax, ")
            text.append(getStringRes(this, if (orderInfo.isSmokingArea) R.string.cart_smoking else R.string.cart_non_smoking))
        } else {
            if (orderInfo.vehicleType.isNotEmpty() && orderInfo.vehicleColor.isNotEmpty() && orderInfo.vehicleNumber.isNotEmpty()) {
                text.append("${orderInfo.vehicleType}, ${orderInfo.vehicleColor}, ${orderInfo.vehicleNumber}")
            } else {
                text.setLength(0)
            }
        }

        findViewById<TextView>(R.id.lblDineInValue).text = text
    }

    /**
     * The balance is formatted only when it is numeric; otherwise it is "". Only papaya with a
     * formatted balance shows "title (balance)"; every other type shows its title alone.
     */
    private fun updateViewPayment(paymentType: PaymentType) {
        val balance =
            if (paymentType.balance.isNumeric()) {
                String.format(
                    getStringRes(
                        this,
                        R.string.credit_nominal
                    ), paymentType.balance.toDouble().formatThousands()
                )
            } else {
                ""
            }

        findViewById<CartMenuItem>(R.id.cartPaymentMethod).updateValue(
            if (paymentType.id == "papaya" && balance.isNotEmpty()) "${paymentType.title} (${balance})" else paymentType.title
        )
    }

    /**
     * Saved coordinates of exactly 0,0 count as having no address. Otherwise the courier picker
     * gets the outlet name, the location, the street text and the item weight.
     */
    private fun openDeliveryCourier() {
        if (getAddress(this).latlong == LatLng(0.0, 0.0)) {
            showDialogLatlngZero()
        } else {
            startActivityForResult(
                CartMenuView.newIntentDelivery(
                    this,
                    posOutlet.name,
                    CartMenuView.Companion.MenuType.DELIVERY,
                    getAddress(this).latlong,
                    getAddress(this).address,
                    itemWeight()
                ), INTENT_DELIVERY
            )
        }
    }

    private fun alertDelivery() {
        showDeliveryAlert(object : DialogListener {
            override fun onDialogClick() {
                // Opens the courier picker directly from the alert.
                openDeliveryCourier()
            }
        })
    }

    private fun alertPaymentMethod() {
        showPaymentMethodAlert(object : DialogListener {
            override fun onDialogClick() {
                // While the payment menu reports busy, the alert's action does nothing.
                if (findViewById<CartMenuItem>(R.id.cartPaymentMethod).isBusy()) {
                    return
                }

                startActivityForResult(
                    CartMenuView.newIntentPayment(
                        this@CartView,
                        CartMenuView.Companion.MenuType.PAYMENT,
                        getPaymentMethod()
                    ), INTENT_PAYMENT
                )
            }
        })
    }

    /**
     * The priced transactionData is what gets sent. Analytics records the request together with
     * its total.
     */
    private fun callAPICheckout() {
        cartPresenter.checkout(transactionData)
        CheckOutAnalytics(this).eventOrder(paramCartNew, transactionData.totalPayment.toString())
    }

    /**
     * Finds the first pending payment whose method equals the chosen payment type. If one exists,
     * confirming cancels it by receipt code and then checks out, while declining reopens the
     * payment picker. With no match, checkout goes ahead directly.
     */
    private fun validateTransactionPending() = run {
        var desc = ""
        var transactionPending = POSTransactionPayment()
        for (transaction in listTransactionPending) {
            AppLogger.log("validateTransactionPending", "transaction.method : ${transaction.method} ==  ${paramCartNew.paymentType}")

            if (transaction.method != paramCartNew.paymentType) continue
            desc =
                getStringRes(this, R.string.cart_transaction_pending_alert).format(
                    transaction.title,
                    transaction.formattedUniqueAmount
                )
            // Only read when desc was set, so it is always the matched transaction at that point.
            transactionPending = transaction
            break
        }

        if (desc.isNotEmpty()) {
            showTransactionPendingDialog(desc, object : DialogCallback {
                override fun onConfirm() {
                    cartPresenter.cancelTransaction(transactionPending.receiptCode)
                    callAPICheckout()
                }

                override fun onCancel() {
                    startActivityForResult(
                        CartMenuView.newIntentPayment(
                            this@CartView,
                            CartMenuView.Companion.MenuType.PAYMENT,
                            getPaymentMethod()
                        ), INTENT_PAYMENT
                    )
                }

            })
        } else {
            callAPICheckout()
        }
    }

    /**
     * Applies a pricing response in order: session id, voucher chips, the voucher alert, the
     * unlocked code field, the breakdown rows, the item rows, removed products, and finally hiding
     * the spinner. Nothing happens once the activity is finishing.
     */
    override fun onSuccessTransactionData(transactionData: TransactionData) {
        if (isFinishing) return

        // Only the first non-empty session id is kept; later ids are not adopted.
        if (sessionId.isEmpty() && transactionData.sessionId.isNotEmpty()) {
            sessionId = transactionData.sessionId
        }

        this.transactionData = transactionData

        AppLogger.log(TAG, "onSuccessTransactionData-promosVoucher ${transactionData.promosVoucher.size}")

        // Chip counts are compared. More vouchers in the response redraws the chips. Fewer means
        // the codes failing validateVoucher are dropped from the request and listed in an alert.
        // Example: chips A and B with only A returned gives the message for B. Equal counts leave
        // the chips unchanged.
        val size = transactionData.promosVoucher.size
        val adapterSize = listVoucherAdapter?.getVoucherCodes()?.size ?: 0

        if (size > adapterSize) {
            AppLogger.log(TAG, "promosVoucher.size >")

            replacePromo()

        } else {
            AppLogger.log(TAG, "promosVoucher.size <")

            if (size < adapterSize) {
                val listVoucherInvalid = arrayListOf<String>()

                listVoucherAdapter?.getVoucherCodes()?.forEach {
                    if (!transactionData.validateVoucher(it)) {
                        listVoucherInvalid.add(it)
                        paramCartNew.promos.remove(it)
                    }
                }

                replacePromo()

                AppLogger.log(TAG, "listVoucherInvalid : $listVoucherInvalid")

                // Joins the invalid codes with ", ", for example "B, C".
                val badList = StringBuilder()
                listVoucherInvalid.forEach {
                    if (badList.isNotEmpty()) badList.append(", ")
                    badList.append(it)
                }

                val message = String.format(getStringRes(this, R.string.cart_voucher_invalid), badList)
                showAlert(message)
            }
        }

        findViewById<RecyclerView>(R.id.rvAppliedVoucher).setVisible(
            (listVoucherAdapter?.itemCount ?: 0) > 0
        )

        AppLogger.log(TAG, "promosVoucher : ${listVoucherAdapter?.itemCount ?: 0}")

        // A code that is both in the field and in the request but missing from the response
        // vouchers (compared ignoring case) is reported. It leaves the request only when the alert
        // is dismissed, and that does not reprice.
        val voucher = findViewById<EditText>(R.id.txtVoucherCode).text.toString()
        if (voucher.isNotEmpty() && paramCartNew.promos.contains(voucher)) {
            val result = mutableListOf<PromoCart>()

            transactionData.promosVoucher.forEach {
                if (it.voucherCode.equals(voucher, ignoreCase = true)) {
                    result.add(it)
                }
            }

            if (result.isEmpty()) {
                val message = String.format(getStringRes(this, R.string.cart_voucher_invalid), voucher)
                showAlert(
                    message, "", object : DialogListener {
                        override fun onDialogClick() {
                            paramCartNew.promos.remove(voucher)
                        }
                    })
            }
        }

        // A disabled field means an apply was pending. The field is cleared and, together with its
        // button, re-enabled only when no chips remain; with a null voucher adapter the comparison
        // is false, so both stay disabled.
        if (!findViewById<EditText>(R.id.txtVoucherCode).isEnabled) {
            findViewById<EditText>(R.id.txtVoucherCode).setText("")
            findViewById<EditText>(R.id.txtVoucherCode).isEnabled = listVoucherAdapter?.getVoucherCodes()?.size == 0
            findViewById<Button>(R.id.btnVoucherApply).isEnabled = listVoucherAdapter?.getVoucherCodes()?.size == 0
        }

        findViewById<LinearLayout>(R.id.llPaymentDetail).removeAllViews()

        // Delivery rows are skipped while no courier payload is set, and a shown delivery row
        // appends the courier name to its title. Both layouts are inflated on each pass, and only
        // the one matching isTotal is added.
        transactionData.listTransactionData(this).forEach { details ->
            if (details.type != "payment_delivery" || paramCartNew.delivery != null) {
                val view = inflateView(this, R.layout.item_payment_detail)
                val viewTotal = inflateView(this, R.layout.item_payment_total)

                if (!details.isTotal) {
                    view.findViewById<TextView>(R.id.lblPaymentTitle).text =
                        if (details.type == "payment_delivery")
                            "${details.title} - ${shipmentMethod.name.capitalizeFirst()}" else details.title
                    view.findViewById<TextView>(R.id.lblPaymentValue).text = details.priceToShow

                    findViewById<LinearLayout>(R.id.llPaymentDetail).addView(view)
                } else {
                    viewTotal.findViewById<TextView>(R.id.lblPaymentTitle).text = details.title
                    viewTotal.findViewById<TextView>(R.id.lblPaymentValue).text = details.priceToShow

                    findViewById<LinearLayout>(R.id.llPaymentDetail).addView(viewTotal)
                }
            }
        }

        //Product Cart
        adapter.clear()
        // The rows are rebuilt in the server's order, non-editable products first and then the
        // editable items.
        if (transactionData.nonEditableProduct.size > 0) {
            for (item in transactionData.nonEditableProduct) {
                adapter.addNonEditable(item)
            }
        }

        for (item in transactionData.items) {
            adapter.addItem(item)
        }

        // Cart items whose product is no longer editable in the transaction
        val listToRemove = paramCartNew.items.filterNot {
            transactionData.listProductIdEditable.contains(it.productId)
        }

        // Product names come from the rows just rebuilt. Removal waits for the alert to be
        // dismissed; then the rows and the request items are dropped, the list is persisted and
        // the request is repriced.
        val listDeletedIds = listToRemove.map { it.productId }

        if (listDeletedIds.isNotEmpty()) {
            val badList = StringBuilder()
            val listProduct = arrayListOf<POSProduct>()

            adapter.getListProduct().forEach {
                if (listDeletedIds.contains(it.id)) {
                    if (badList.isNotEmpty()) {
                        badList.append(", ")
                    }
                    badList.append(it.name)

                    listProduct.add(it)
                }
            }

            val msg = String.format(getStringRes(this, R.string.cart_product_empty), badList)
            showAlert(msg, "", object : DialogListener {
                override fun onDialogClick() {
                    listProduct.forEach { adapter.removeProduct(it) }
                    paramCartNew.items.removeAll(listToRemove)
                    onChangeItemCart()
                    updatePaymentDetail()
                }
            })
        }

        // Hidden last, which re-enables product edit and checkout.
        findViewById<ProgressBar>(R.id.progressPaymentDetail).hideView()
    }

    /**
     * Rebuilds the chips from the current transactionData, so it must run after the field is
     * updated.
     */
    private fun replacePromo() {
        listVoucherAdapter?.clear()
        transactionData.promosVoucher.forEach {
            listVoucherAdapter?.addPromo(it)
        }
    }

    /**
     * Stores the promos for the voucher picker, copies the outlet's pre-order cutoff fields onto
     * posOutlet and persists it, refreshes the rows, and stops the voucher menu's loading state.
     */
    override fun onSuccessPromo(promoList: ArrayList<POSPromo>, outlet: POSOutlet) {
        if (isFinishing) return

        this.promoList = promoList

        posOutlet.poCutoff = outlet.poCutoff
        posOutlet.poCutoffToShow = outlet.poCutoffToShow
        updateOutlet(this, posOutlet)

        adapter.notifyDataSetChanged()

        findViewById<CartMenuItem>(R.id.cartVoucher).setLoading(false)
    }

    override fun onSuccessTransactionPending(data: ArrayList<POSTransactionPayment>) {
        if (isFinishing) return
        // Replaced wholesale; validateTransactionPending reads it at checkout.
        listTransactionPending = data
    }

    override fun onSuccessBalance(balance: String) {
        if (isFinishing) return
        // A fetched balance replaces the one passed in the intent.
        this.balance = balance
    }

    /**
     * Keeps the receipt code for polling, then routes. Credit polls the payment status at once. A
     * deeplink opens another app or a URL. A web view opens the URL. Anything else marks billing
     * and opens BillingView. The non-credit routes use INTENT_PAYMENT_PROCESS, so returning
     * triggers a poll in onResume.
     */
    override fun onSuccessCheckoutV2(checkoutV2: CheckoutV2) {
        if (isFinishing) return

        paymentNotif.receiptCode = checkoutV2.receiptCode

        if (checkoutV2.isCredit) {
            cartPresenter.getPaymentNotif(PaymentNotif(checkoutV2.receiptCode))
        } else {
            if (checkoutV2.isDeeplink) {
                if (checkoutV2.deeplink.startsWith("package://")) {
                    intentApp(checkoutV2.deeplink.substringAfter("package://"))
                } else if (checkoutV2.deeplink.isNotEmpty()) {
                    openUrl(checkoutV2.deeplink)
                }
            } else if (checkoutV2.isWebView) {
                startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(checkoutV2.url)), INTENT_PAYMENT_PROCESS)
            } else {
                paymentNotif.isBilling = true

                // Virtual account billing shows the plain amount as its unique amount, and a
                // missing title falls back to the payment menu's current value.
                if (checkoutV2.billing.vaNumber.isNotEmpty()) {
                    checkoutV2.billing.formattedUniqueAmount = checkoutV2.billing.amount
                    if (checkoutV2.billing.title.isEmpty()) {
                        checkoutV2.billing.title = findViewById<CartMenuItem>(R.id.cartPaymentMethod).value
                    }
                }

                // The pre-order period comes from the first product, or 0 for an empty list; the
                // cutoff comes from the outlet.
                startActivityForResult(
                    BillingView.newIntent(this, checkoutV2.billing, adapter.getListProduct().firstOrNull()?.preorderPeriod ?: 0, posOutlet.poCutoff),
                    INTENT_PAYMENT_PROCESS
                )
            }
        }
    }

    /**
     * Stores the methods and stops the menu's loading state. When a payment type was already
     * chosen, its label is refreshed from the list; a type missing from the list leaves the label
     * unchanged.
     */
    override fun onSuccessPaymentMethod(data: ArrayList<PaymentType>) {
        if (isFinishing) return

        listPaymentMethod = data

        findViewById<CartMenuItem>(R.id.cartPaymentMethod).setLoading(false)

        if (paramCartNew.paymentType.isNotEmpty()) {
            val updatedListPayment = getPaymentMethod()
            val selectedPayment = updatedListPayment.firstOrNull {
                it.id == paramCartNew.paymentType
            } ?: return

            updateViewPayment(selectedPayment)
        }
    }

    /**
     * Opens the receipt under INTENT_NOTA_VIEW. The stored order is deleted unless the status is
     * "initial" on a non-billing route, which keeps the cart so the user can come back to it.
     */
    override fun onSuccessTransactionMobile(posTransaction: POSTransaction) {
        if (isFinishing) return

        AppLogger.log(TAG, "INTENT_PAYMENT_PROCESS-onSuccessTransactionMobile")

        CheckOutAnalytics(this).eventOrderStatus(paramCartNew, posTransaction.status, posTransaction.totalPayment.toString())
        startActivityForResult(
            NotaView.newIntent(this, posTransaction, transactionData),
            INTENT_NOTA_VIEW
        )

        if (posTransaction.status != "initial" || paymentNotif.isBilling) {
            deleteOrder(this)
        }
    }

    override fun onProgress() {
        if (isFinishing) return

        showProgress()
    }

    override fun onFinishProgress() {
        if (isFinishing) return

        hideProgress()
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (isFinishing) return

        // An empty message falls back to the error code.
        val description = if (statusResponse.message.isEmpty()) statusResponse.errorCode else statusResponse.message
        showAlert(description, "", object : DialogListener {
            override fun onDialogClick() {
                // A disabled field means a voucher apply caused this failure, so the field and
                // button are unlocked and that code is removed from the request.
                if (!findViewById<EditText>(R.id.txtVoucherCode).isEnabled) {
                    findViewById<EditText>(R.id.txtVoucherCode).enableView()
                    findViewById<Button>(R.id.btnVoucherApply).enableView()

                    paramCartNew.promos.remove(findViewById<EditText>(R.id.txtVoucherCode).text.toString())
                }

                // Redraws from the last good response, which also hides the pricing spinner.
                onSuccessTransactionData(transactionData)
            }

        })
    }

    /**
     * Requests run at start: the balance only when none was passed in the intent, payment methods
     * every time, promos only when none are held, and pending payments. Each menu shows loading
     * until its answer arrives.
     */
    override fun initPresenter() {
        cartPresenter = CartPresenter(this)
        cartPresenter.attachView(this)
        cartPresenter.setParamCartNew(paramCartNew)

        if (balance.isEmpty()) {
            cartPresenter.getBalance(true)
        }
        cartPresenter.getPaymentMethod()
        findViewById<CartMenuItem>(R.id.cartPaymentMethod).setLoading(true)

        if (promoList.size == 0) {
            cartPresenter.getPromo(posOutlet)
            findViewById<CartMenuItem>(R.id.cartVoucher).setLoading(true)
        }
        cartPresenter.getTransactionPending(true)
    }

    override fun detachPresenter() {
        cartPresenter.detachView()
    }

    /**
     * Launches the app with this id; any exception falls back to opening its store listing with
     * the same id.
     */
    private fun intentApp(applicationId: String) {
        try {
            startActivityForResult(packageManager.getLaunchIntentForPackage(applicationId),
                INTENT_PAYMENT_PROCESS)
        } catch (e: Exception) {
            startActivityForResult(
                Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://play.google.com/store/apps/details?id=${applicationId}")), INTENT_PAYMENT_PROCESS)
        }
    }

    /**
     * If no app handles the URL, the payment type is mapped to an app id and its store listing is
     * opened; an unmapped type opens the store front instead.
     */
    private fun openUrl(url: String) {
        try {
            startActivityForResult(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }, INTENT_PAYMENT_PROCESS)
        } catch (e: Exception) {
            val packageName =
                when (paramCartNew.paymentType) {
                    "dana-link" -> {
                        "id.dana"
                    }
                    "gopay-link" -> {
                        "com.gojek.app"
                    }
                    "linkaja-link" -> {
                        "com.telkom.mwallet"
                    }
                    "shopee-link" -> {
                        "com.shopee.id"
                    }
                    else -> {
                        ""
                    }
                }

            val redirectUrl =
                if (packageName.isNotEmpty()) "https://play.google.com/store/apps/details?id=${packageName}" else "https://play.google.com/store/apps/"

            startActivityForResult(Intent(Intent.ACTION_VIEW).setData(Uri.parse(redirectUrl)), INTENT_PAYMENT_PROCESS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // onPause detaches the presenter when a child screen opens, so it is reattached before any
        // result is handled here.
        cartPresenter.attachView(this)

        when (requestCode) {
            INTENT_NOTA_VIEW -> {
                // A confirmed receipt closes the cart and passes RESULT_OK to the screen that
                // opened it.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            INTENT_PAYMENT_PROCESS -> {
                // An empty stored product list, as after deleteOrder, closes the cart; otherwise
                // onResume polls the payment status.
                if (getPosOrder(this).listProduct.size == 0) {
                    finish()
                } else {
                    lastAction = INTENT_PAYMENT_PROCESS
                    AppLogger.log(TAG, "INTENT_PAYMENT_PROCESS-activityresult")
                }
            }

            INTENT_ADDRESS -> {
                // The address is saved even when the extra is null, as a default Address. The
                // courier choice is cleared because it was priced for the old location, and then
                // the request is repriced.
                data?.run {
                    if (hasExtra("selected_address")) {
                        val address = getParcelableExtra<Address>("selected_address") ?: Address()

                        saveAddress(this@CartView, address)

                        val text = address.address
                        if (!text.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.lblAddressName).text = address.name

                            findViewById<TextView>(R.id.lblAddressValue).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.lblAddressValue).text = address.address
                        }

                        shipmentMethod = ShipmentMethod()
                        findViewById<CartMenuItem>(R.id.cartDelivery).updateValue("")
                        paramCartNew.deliveryName = ""
                        paramCartNew.delivery = null
                        updatePaymentDetail()
                    }
                }
            }

            INTENT_LOGIN -> {
                // Fetches the balance if it is still missing and fills the customer name and phone
                // if they are empty; the signup branch does the same.
                if (resultCode == Activity.RESULT_OK) {
                    if (balance.isEmpty()) {
                        cartPresenter.getBalance(true)
                    }

                    if (paramCartNew.customerPhone.isEmpty()) {
                        initUser()
                    }
                }
            }

            INTENT_SIGNUP -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (balance.isEmpty()) {
                        cartPresenter.getBalance(true)
                    }

                    if (paramCartNew.customerPhone.isEmpty()) {
                        initUser()
                    }
                }
            }

            INTENT_DELIVERY -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra gives an empty ShipmentMethod. The capitalised name is shown
                    // and stored, and its param becomes the request's courier payload.
                    shipmentMethod = data?.getParcelableExtra<ShipmentMethod>("result") ?: ShipmentMethod()

                    findViewById<CartMenuItem>(R.id.cartDelivery).updateValue(shipmentMethod.name.capitalizeFirst())

                    paramCartNew.deliveryName = shipmentMethod.name.capitalizeFirst()
                    paramCartNew.delivery = shipmentMethod.param

                    updatePaymentDetail()
                }
            }

            INTENT_PAYMENT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra gives a default PaymentType, whose id becomes the request's
                    // payment type.
                    val result = data?.getParcelableExtra<PaymentType>("result") ?: PaymentType()

                    updateViewPayment(result)

                    paramCartNew.paymentType = result.id

                    updatePaymentDetail()
                }
            }

            INTENT_VOUCHER -> {
                if (resultCode == Activity.RESULT_OK) {
                    val result = data?.getParcelableExtra<POSBannerPromo>("result") ?: POSBannerPromo()

                    // Typing the code and clicking apply runs the login, payment and duplicate
                    // checks exactly as manual entry does.
                    findViewById<EditText>(R.id.txtVoucherCode).setText(result.promoCode ?: "")
                    findViewById<Button>(R.id.btnVoucherApply).performClick()
                }
            }

            INTENT_EDIT_PRODUCT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilds the adapter from the stored order that the detail screen updated,
                    // then reprices from those rows.
                    initProductCart()
                    updatePrefCart()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        // initBundle must come first, because initPresenter hands over paramCartNew and posOutlet,
        // which initBundle sets up.
        initBundle()
        initPresenter()
        initView()
        initProductCart()
    }

    override fun onPause() {
        // Persisting here means the next initBundle finds a non-empty outletName and restores this
        // request.
        updateParamCart(this, paramCartNew)

        detachPresenter()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reattached after onPause detached it. A pending payment return triggers one status poll.
        cartPresenter.attachView(this)

        if (lastAction == INTENT_PAYMENT_PROCESS) {
            AppLogger.log(TAG, "INTENT_PAYMENT_PROCESS-onResume")
            cartPresenter.getPaymentNotif(paymentNotif)
            // Polled once per return from payment, so backing out of the receipt stays in the cart.
            lastAction = 0
        }
    }

    /**
     * Rewrites papaya entries in place, putting the app name into the title and the current
     * balance into the balance field. It returns a new list that also replaces listPaymentMethod.
     */
    private fun getPaymentMethod(): ArrayList<PaymentType> {
        return run {
            val list = arrayListOf<PaymentType>()
            listPaymentMethod.forEach {
                if (it.id.equals("papaya", ignoreCase = true)) {
                    it.title = setAppName(it.title, this)
                    it.balance = balance
                }
                list.add(it)
            }

            listPaymentMethod = list
            return@run list
        }
    }

    companion object {
        private const val BALANCE = "balance"
        private const val IS_HOME = "is_home"

        /**
         * Each child screen's result is routed by these distinct request codes in
         * onActivityResult.
         */
        private const val INTENT_NOTA_VIEW = 991
        private const val INTENT_PAYMENT_PROCESS = 992
        private const val INTENT_ADDRESS = 993
        private const val INTENT_LOGIN = 994
        private const val INTENT_SIGNUP = 995
        private const val INTENT_DELIVERY = 996
        private const val INTENT_PAYMENT = 997
        private const val INTENT_VOUCHER = 998
        private const val INTENT_EDIT_PRODUCT = 999

        /**
         * An empty balance makes initPresenter fetch it; isHome controls whether "add more"
         * reopens the outlet menu.
         */
        fun newIntent(context: Context, balance: String = "", isHome: Boolean = false): Intent {
            val intent = Intent(context, CartView::class.java)
            intent.putExtra(BALANCE, balance)
            intent.putExtra(IS_HOME, isHome)
            return intent
        }
    }
}
