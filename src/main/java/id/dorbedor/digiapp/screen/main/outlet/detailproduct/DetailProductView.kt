/*
 * Shows one product, lets the user set quantity, modifiers and a note, and then stores it in the
 * saved order or buys it at once. A launch either carries the product directly (newIntent, which
 * may open a variant picker first) or carries a product for the presenter to fetch
 * (newIntentReorder, answered through onSuccessGetProduct). Both paths end in initProduct, which
 * fills the views and builds the modifier widgets. Every widget change calls updateTotalPrice,
 * which reprices, copies the current choices into listModGroupSelected and enables or disables the
 * action buttons. Add-to-cart and buy-now pass outlet, transaction-limit and preorder-mixing
 * checks, then saveSelectedModifier writes the choices into selectedProduct before the order
 * helpers store it.
 */
package id.dorbedor.digiapp.screen.main.outlet.detailproduct

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.URLUtil
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.inflateView
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.baseapp.ekstensions.loadBitmapImage
import id.dorbedor.baseapp.ekstensions.loadImageResource
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.ModifierGroupSelected
import id.dorbedor.digiapp.model.POSModifier
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.OutletValidationListener
import id.dorbedor.digiapp.shared.supportclasses.callNumber
import id.dorbedor.digiapp.shared.supportclasses.formatEstimateDate
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getMaxItemLimit
import id.dorbedor.digiapp.shared.supportclasses.getPreOrderEstimateDate
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.isNumeric
import id.dorbedor.digiapp.shared.supportclasses.isValidDouble
import id.dorbedor.digiapp.shared.supportclasses.isValidInt
import id.dorbedor.digiapp.shared.supportclasses.isWithinTransactionLimit
import id.dorbedor.digiapp.shared.supportclasses.openWhatsApp
import id.dorbedor.digiapp.shared.supportclasses.parseIntOrZero
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiapp.shared.supportclasses.toJustify
import id.dorbedor.digiapp.shared.supportclasses.validateOutlet
import id.dorbedor.digiapp.shared.supportclasses.ui.CustomRadioButton
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogTwoActionListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogVariantListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.showAlertDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showTwoActionDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showVariantDialog
import id.dorbedor.digiresto.R
import app.prefs2.deleteOrder
import app.prefs2.getPosOrder
import app.prefs2.saveOrder
import app.prefs2.updateProduct
import app.prefs2.validateStockOrder
import kotlinx.android.synthetic.main.activity_detail_product.*
import kotlinx.android.synthetic.main.item_modifier_count.view.*

class DetailProductView : DigiAppActivity(), DetailProductInterface, View.OnClickListener {

    companion object {
        /**
         * Request code for the cart screen opened by processBuyNow; onActivityResult matches it to
         * close this screen with RESULT_OK.
         */
        private const val INTENT_CART = 999
        private const val PRODUK = "produk"
        private const val IS_EDIT = "is_edit"
        private const val IS_PROMO = "is_promo"
        private const val POS_OUTLET = "pos_outlet"
        private const val PRODUCT_REORDER = "product_reorder"

        /**
         * Normal launch. isEdit puts the screen in edit mode: saved modifier ids and the note are
         * restored, the add button reads "update" and saves through updateProduct, and buy-now is
         * hidden.
         */
        fun newIntent(context: Context, data: POSProduct, posOutlet: POSOutlet, isEdit: Boolean = false, isPromo: Boolean = false): Intent {
            val intent = Intent(context, DetailProductView::class.java)
            intent.putExtra(PRODUK, data)
            intent.putExtra(IS_EDIT, isEdit)
            intent.putExtra(IS_PROMO, isPromo)
            intent.putExtra(POS_OUTLET, posOutlet)
            return intent
        }

        /**
         * Carries no PRODUK extra, so initBundle takes the reorder branch and the product is
         * loaded by the presenter; isEdit and isPromo keep their false defaults.
         */
        fun newIntentReorder(context: Context, selectedProduct: POSProduct, outlet: POSOutlet): Intent {
            val intent = Intent(context, DetailProductView::class.java)
            intent.putExtra(PRODUCT_REORDER, selectedProduct)
            intent.putExtra(POS_OUTLET, outlet)
            return intent
        }
    }

    private val TAG = DetailProductView::class.java.simpleName
    private lateinit var presenter: DetailProductPresenter
    // dataProduk is the product as received and may hold variants; selectedProduct is the one
    // actually configured (a chosen variant or the product itself), and its qty, note, modifiers
    // and subtotal are changed in place before it is saved.
    private var dataProduk = POSProduct()
    private var selectedProduct = POSProduct()
    // totalPrice is the unit base price from initProduct; totalPriceToShow is base plus modifiers
    // times qty, rebuilt by updateTotalPrice and later divided by qty to get the subtotal.
    private var totalPrice = 0
    private var totalPriceToShow = 0
    private var isEdit = false
    private var isPromo = false
    // Set only in edit mode; while it is non-null, add-to-cart compares qty with it instead of
    // calling isWithinTransactionLimit.
    private var limitAddItem: Int? = null
    private lateinit var posOutlet: POSOutlet
    // One entry per rendered modifier group, in listModifierGroup order. Each entry holds
    // references to that group's radio groups, checkboxes and counter rows, which the pricing and
    // saving methods read back.
    private var listModGroupSelected = ArrayList<ModifierGroupSelected>()

    // Order matters: the presenter must exist before initBundle, because the reorder path calls
    // presenter.getProduct at once. When initProduct runs synchronously here (no variants), its
    // etCounter.setText happens before initView attaches the counter watcher, so it does not fire
    // that watcher.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_product)
        onAttach()
        initBundle()
        initView()
    }

    // onStop detaches the presenter, so it is attached again on every resume.
    override fun onResume() {
        super.onResume()
        presenter.onAttach(this)
    }

    override fun onStop() {
        onDetach()
        super.onStop()
    }

    override fun onAttach() {
        presenter = DetailProductPresenter(this)
        presenter.onAttach(this)
    }

    override fun onDetach() {
        presenter.onDetach()
    }

    private fun initBundle() {
        if (intent.hasExtra(PRODUCT_REORDER)) {
            val intent = this@DetailProductView.intent
            posOutlet = intent.getParcelableExtra(POS_OUTLET) ?: POSOutlet()
            // This local shadows the field; the field is set only when initProduct receives the
            // fetched product.
            val selectedProduct = (intent.getParcelableExtra(PRODUCT_REORDER) ?: POSProduct())

            // Asynchronous: the answer comes back through onSuccessGetProduct or onFailed, with
            // onProgress and onFinishProgress around it.
            presenter.getProduct(posOutlet, selectedProduct)

        } else {
            // Missing extras fall back to empty POSProduct and POSOutlet objects.
            dataProduk = intent.getParcelableExtra(PRODUK) ?: POSProduct()
            isEdit = intent.getBooleanExtra(IS_EDIT,false)
            isPromo = intent.getBooleanExtra(IS_PROMO,false)
            posOutlet = intent.getParcelableExtra(POS_OUTLET) ?: POSOutlet()
            checkVariant()
        }
    }

    private fun checkVariant() {
        // The picker offers only variants whose price parses to more than zero; for example,
        // variants priced "0" and "15000" show just the second. The chosen variant, not the
        // parent, is configured, and cancelling closes the screen.
        if (dataProduk.listVariants.size > 0) {
            showVariantDialog(dataProduk.listVariants.filter { it.price.parseIntOrZero() > 0 } as ArrayList<POSProduct>, posOutlet.selectedOrderMethod, object : DialogVariantListener {
                override fun onSelectedVariant(variant: POSProduct) {
                    initProduct(variant)
                }

                override fun onCancel() {
                    finish()
                }
            })
        } else {
            initProduct(dataProduk)
        }
    }

    // Builds one view per group, choosing the widget kind from the group fields. With
    // allowQuantity 1 and either minQuantity 1 or both maxQuantity and allowMultiple equal to 1,
    // the group gets a single-choice radio group. With allowQuantity 1 otherwise and maxQuantity
    // at least 1, it gets plain checkboxes. With allowQuantity other than 1, it gets checkbox rows
    // with minus and plus counters. A group matching none of these gets only its header.
    private fun initModifierVariant(product: POSProduct) {
        linModifier.setVisible(product.hasModifier)

        if (product.hasModifier) {
            // Clearing both the views and the list keeps a second run for another product from
            // stacking groups on the old ones.
            linModifier.removeAllViews()

            listModGroupSelected.clear()
            product.listModifierGroup.forEach { i ->
                var modifierGroupSelected = ModifierGroupSelected()
                modifierGroupSelected.minQuantity = i.minQuantity

                val viewModGroup = inflateView(R.layout.item_modifier_group)

                viewModGroup.findViewById<TextView>(R.id.tvModifierGroup).text = i.name
                // The plural form follows minQuantity, and the label stays hidden when the minimum
                // is 0.
                viewModGroup.findViewById<TextView>(R.id.lblMinimalQuantity).text = String.format(resources.getQuantityText(R.plurals.product_modifier_minimal, i.minQuantity).toString(), i.minQuantity.toString())
                viewModGroup.findViewById<TextView>(R.id.lblMinimalQuantity).setVisible(i.minQuantity > 0)

                viewModGroup.findViewById<LinearLayout>(R.id.llModifier).removeAllViews()

                if (i.allowQuantity == 1) {
                    if (i.minQuantity == 1 || (i.maxQuantity == 1 && i.allowMultiple == 1)) {
                        // Indexed like listModifier, so the edit-mode preselection below can reach
                        // a button by position.
                        val rbModifier = arrayOfNulls<RadioButton>(i.listModifier.size)

                        val rgModifier = RadioGroup(this)
                        rgModifier.orientation = RadioGroup.VERTICAL

                        for (modifierIndex in 0..i.listModifier.size - 1) {
                            // groups without a minimum use the custom radio button
                            rbModifier[modifierIndex] = if (viewModGroup.findViewById<TextView>(R.id.lblMinimalQuantity).isVisible()) RadioButton(this@DetailProductView) else CustomRadioButton(this)
                            rbModifier[modifierIndex]?.text = i.listModifier[modifierIndex].name + " \n+ " + i.listModifier[modifierIndex].price.formatRupiah()
                            rbModifier[modifierIndex]?.setTypeface(ResourcesCompat.getFont(this@DetailProductView, R.font.poppins_regular));
                            // The button id is the modifier id; updateTotalPrice maps
                            // checkedRadioButtonId back to the modifier through getModifierById.
                            rbModifier[modifierIndex]?.id = i.listModifier[modifierIndex].id
                            rbModifier[modifierIndex]?.setOnClickListener { AppLogger.log(TAG, "rbModifier-onClick : " + rbModifier[modifierIndex]?.isChecked) }
                            rgModifier.addView(rbModifier[modifierIndex])
                        }

                        rgModifier.setOnCheckedChangeListener { _, _ ->
                            AppLogger.log("validateAddToCart", "rgModifier-setOnCheckedChangeListener")
                            updateTotalPrice()
                        }

                        // In edit mode the first modifier whose id is in the saved listIdModifier
                        // is checked, since a radio group holds one choice. For a new item, a
                        // group with minQuantity 1 defaults to its first option. The
                        // updateTotalPrice at the end of initProduct reflects these choices.
                        if (isEdit) {
                            var checkedPosition = -1

                            for (modifierIndex in i.listModifier.indices) {
                                AppLogger.log(TAG, "radio-button -> " + selectedProduct.listIdModifier + " contains " + i.listModifier[modifierIndex].id)
                                if (selectedProduct.listIdModifier.contains(i.listModifier[modifierIndex].id)) {
                                    checkedPosition = modifierIndex
                                    break
                                }
                            }

                            if (checkedPosition >= 0) {
                                rbModifier[checkedPosition]?.isChecked = true
                            }
                        } else if (i.listModifier.size > 0 && i.minQuantity == 1) {
                            rbModifier[0]?.isChecked = true
                        }

                        // Stored so that pricing and validation can read the checked id later.
                        modifierGroupSelected.listModRG.add(rgModifier)
                        viewModGroup.findViewById<LinearLayout>(R.id.llModifier).addView(rgModifier)
                    } else if (i.minQuantity >= 0 && i.maxQuantity >= 1) {
                        for (modifier in i.listModifier) {
                            var cbModifier = CheckBox(this@DetailProductView)
                            cbModifier.id = modifier.id
                            cbModifier.text = modifier.name + " \n+ " + modifier.price.formatRupiah()
                            cbModifier.typeface = ResourcesCompat.getFont(this@DetailProductView, R.font.poppins_regular)
                            // When allowMultiple is nonzero it caps how many boxes can be ticked.
                            // The count includes the box just ticked; with allowMultiple 2, a
                            // third tick gives 3 and is undone. Undoing fires this listener again,
                            // now within the cap, which reprices. allowMultiple 0 means no cap.
                            cbModifier.setOnCheckedChangeListener { _, _ ->
                                if (i.allowMultiple != 0) {
                                    var checked = 0
                                    for (cbMod in modifierGroupSelected.listModCb) {
                                        if (cbMod.isChecked)
                                            checked++
                                    }

                                    AppLogger.log(TAG, "counterChecked : " + checked + " == " + i.allowMultiple)
                                    if (checked > i.allowMultiple) {
                                        cbModifier.isChecked = false
                                        return@setOnCheckedChangeListener
                                    }
                                }

                                updateTotalPrice()
                            }

                            if (isEdit) {
                                // Each box is restored from the saved modifier ids.
                                cbModifier.isChecked = selectedProduct.listIdModifier.contains(modifier.id)
                            }

                            modifierGroupSelected.listModCb.add(cbModifier)



                            viewModGroup.findViewById<LinearLayout>(R.id.llModifier).addView(cbModifier)
                        }
                    }
                } else {
                    for (modifier in i.listModifier) {
                        var viewCounter = inflateView(R.layout.item_modifier_count)

                        // The tag carries the modifier id because the checkbox's view id comes
                        // from the inflated layout; pricing reads the tag.
                        viewCounter.findViewById<CheckBox>(R.id.cbModifier).tag = modifier.id
                        viewCounter.findViewById<CheckBox>(R.id.cbModifier).text = modifier.name + " \n+ " + modifier.price.formatRupiah()
                        // Ticking shows the minus, counter and plus controls, and unticking hides
                        // them.
                        viewCounter.findViewById<CheckBox>(R.id.cbModifier).setOnCheckedChangeListener { _, isChecked ->
                            viewCounter.findViewById<ImageButton>(R.id.imgModMinus).setVisible(isChecked)
                            viewCounter.findViewById<TextView>(R.id.lblModCounter).setVisible(isChecked)
                            viewCounter.findViewById<ImageButton>(R.id.imgModPlus).setVisible(isChecked)

                            // Unticking, or a group with no cap, just reprices. Otherwise ticked
                            // rows in the group are counted, and a tick beyond allowMultiple is
                            // undone with its controls hidden again.
                            if (!isChecked || i.allowMultiple == 0) {
                                updateTotalPrice()
                                return@setOnCheckedChangeListener
                            }

                            var checked = 0
                            for (cbMod in modifierGroupSelected.listModCbCounter) {
                                if (cbMod.cbModifier.isChecked)
                                    checked++
                            }

                            AppLogger.log(TAG, "counterChecked : " + checked + " == " + i.allowMultiple)
                            if (checked > i.allowMultiple) {
                                viewCounter.cbModifier.isChecked = false
                                viewCounter.imgModMinus.hideView()
                                viewCounter.lblModCounter.hideView()
                                viewCounter.imgModPlus.hideView()
                            } else {
                                updateTotalPrice()
                            }
                        }

                        // The counter never goes below 1; unticking the row is the way to drop the
                        // modifier.
                        viewCounter.findViewById<ImageButton>(R.id.imgModMinus).setOnClickListener {
                            var modCounter = viewCounter.lblModCounter.text.toString().toInt()
                            if (modCounter > 1)
                                modCounter -= 1
                            viewCounter.lblModCounter.text = modCounter.toString()
                            updateTotalPrice()
                        }

                        // Plus stops at the modifier's stock when that stock parses as a number,
                        // and at allowQuantity when it is nonzero. For example, stock "3" with the
                        // counter at 3 leaves it unchanged.
                        viewCounter.findViewById<ImageButton>(R.id.imgModPlus).setOnClickListener {
                            var modCounter = viewCounter.lblModCounter.text.toString().toInt()
                            if (modifier.stock.isValidDouble() && modCounter >= modifier.stock.toDouble())
                                return@setOnClickListener

                            if (i.allowQuantity != 0 && modCounter == i.allowQuantity)
                                return@setOnClickListener

                            modCounter += 1
                            viewCounter.lblModCounter.text = modCounter.toString()

                            updateTotalPrice()
                        }

                        // The saved quantity is written before the box is ticked, so the repricing
                        // triggered by the tick already sees it.
                        if (isEdit && selectedProduct.listIdModifier.contains(modifier.id)) {
                            var getSelectedModifier = getSelectedModifierById(modifier.id)
                            viewCounter.lblModCounter.text = getSelectedModifier.qty.toString()
                            viewCounter.cbModifier.isChecked = true
                        }

                        modifierGroupSelected.listModCbCounter.add(viewCounter)

                        viewModGroup.findViewById<LinearLayout>(R.id.llModifier).addView(viewCounter)
                    }
                }

                // Added after its widgets exist, so pricing never meets a half-built group.
                listModGroupSelected.add(modifierGroupSelected)

                AppLogger.log("validateAddToCart", "initModifierVariant.size : " + listModGroupSelected.size)

                linModifier.addView(viewModGroup)
            }
        }
    }

    // selectedProduct is set first because everything below reads it. This first validateAddToCart
    // gets an empty list, so the buttons stay disabled when any group has minQuantity above 0,
    // until the updateTotalPrice at the end re-checks the real choices.
    private fun initProduct(product: POSProduct) {
        selectedProduct = product
        validateAddToCart()

        AppLogger.log(TAG,"selectedProduct.stock : " + selectedProduct.stock)
        AppLogger.log(TAG,"selectedProduct.transactionLimit : " + selectedProduct.transactionLimit)
        // Remote images go through Glide, and the loading overlay is hidden on success and on
        // failure alike. Failure posts a random placeholder to the main looper; returning false
        // leaves Glide's own handling of the target in place.
        if (URLUtil.isNetworkUrl(product.img)) {
            this.loadBitmapImage(product.img, imgDetail, 0, object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    constLoadImageProduct.hideView()
                    Handler(Looper.getMainLooper()).post { imgDetail.setImageResource(getRandomPlaceholder()) }
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    constLoadImageProduct.hideView()
                    return false
                }
            })
        } else {
            constLoadImageProduct.hideView()
            loadImageResource(this, getRandomPlaceholder(), imgDetail, getRandomPlaceholder())
        }
        imgPromo.setVisible(isPromo)
        // The same isValidInt check on stock also gates the action container further down.
        constSoldOut.setVisible(!selectedProduct.stock.isValidInt())
        tvNameProduct.text = product.name.stripBracketPrefix()
        totalPrice = product.price.parseIntOrZero()
        AppLogger.log(TAG,"totalPrice-isEdit : " + totalPrice +"-" + isEdit)
        tvPriceProduct.text = product.price.formatRupiah()
        etCounter.setText(selectedProduct.qty.toString())

        // The struck-through original price is filled only when it is numeric and not "0", and it
        // is shown only when it is above the current price. For example, original "20000" and
        // price "15000" shows it.
        if (product.originalPrice.isNotEmpty() && product.originalPrice.isNumeric() && product.originalPrice != "0") {
            tvPriceBeforeDiscount.text = product.originalPrice.formatRupiah()
            tvPriceBeforeDiscount.setPaintFlags(tvPriceBeforeDiscount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            tvPriceBeforeDiscount.setVisible(product.originalPrice.toDouble() > product.price.toDouble())
        }
        tvCatProduct.text = product.desc
        constDescriptionProduct.setVisible(product.desc.isNotEmpty())

        lblOutletAndAddress.text = product.outlet.detail.name + " - " + product.outlet.detail.city
        lblOutletAndAddress.setVisible(product.outlet.name.isNotEmpty())
        imgDetailPreOrder.setVisible(product.isPreorder)
        constPreOrderNote.setVisible(product.isPreorder)
        // The title's plural form follows preorderPeriod; the estimate comes from that period and
        // the outlet's poCutoff.
        tvPreOrderTitle.text = String.format(resources.getQuantityText(R.plurals.preorder_detail_title, product.preorderPeriod).toString(), product.preorderPeriod.toString())
        lblPreOrderDesc.text = String.format(getStringRes(R.string.preorder_detail_desc), posOutlet.poCutoffToShow)
        lblPreOrderDesc.toJustify()
        tvPreOrderDetail.text = String.format(getStringRes(R.string.preorder_detail_estimate), formatEstimateDate(product.preorderPeriod.getPreOrderEstimateDate(poCutoff = posOutlet.poCutoff)))

        // For preorder products the add button is hidden unless editing, and buy-now is restyled
        // and relabelled as the preorder action.
        btnAddCart.setVisible(!(product.isPreorder && !isEdit))
        btnBuyNow.background = if (product.isPreorder) {
            ContextCompat.getDrawable(this, R.drawable.bg_action_rounded)
        } else {
            ContextCompat.getDrawable(this, R.drawable.bg_action_rounded_white)
        }
        btnBuyNow.setTextColor(ContextCompat.getColor(this, if (product.isPreorder) R.color.white else R.color.colorPrimary))
        btnBuyNow.text = getStringRes(if (product.isPreorder) R.string.home_preorder else R.string.buy_now)
        // Modifiers are built after totalPrice is set, so the repricing they trigger starts from
        // the right base.
        initModifierVariant(product)

        if (isEdit) {
            etNotes.setText(product.note)
        }

        // In edit mode the current counter is checked against stock. For a new item, a false
        // validateStockOrder for this id shows an alert with the stock and closes the screen when
        // it is dismissed.
        if (isEdit) {
            validateStock()
        } else {
            if (!validateStockOrder(this, selectedProduct.id)) {
                val msg = String.format(getStringRes(R.string.product_detail_max_item_alert), selectedProduct.stock)
                showAlertDialog(msg, getStringRes(R.string.error_message_title), object : DialogListener {
                    override fun onDialogClick() {
                        finish()
                    }
                })
            }
        }

        // The closed banner and the action container both depend on isOwnerLoggedIn; the actions
        // also need a valid product and a stock that passes isValidInt.
        constDetailOutletClosed.setVisible(!posOutlet.isOwnerLoggedIn)
        contProductAction.setVisible(product.isValid && selectedProduct.stock.isValidInt() && posOutlet.isOwnerLoggedIn)

        if (isEdit)
            limitAddItem = getMaxItemLimit(selectedProduct)

        updateTotalPrice()
    }

    // Attaches the input watchers and click handlers. This runs after initBundle, so isEdit is
    // already known when the button text and buy-now visibility are set.
    @SuppressLint("StringFormatMatches")
    private fun initView() {
        etNotes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedProduct.note = etNotes.text.toString()
                // The error shows only while the note is exactly 120 characters long.
                etNotes.error = if (selectedProduct.note.length == 120) getStringRes(R.string.cart_notes_limit_alert) else null
            }
        })

        etCounter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // While the stock alert is visible, typed changes are neither validated nor stored
                // in qty. imgMin clears the alert through setMarginAlertStock(false).
                if (lblAlertStock.isVisible())
                    return

                validateStock()

                // qty is updated only for positive values, so the divide by qty in
                // saveSelectedModifier never sees a zero typed here.
                if (etCounter.text.toString().parseIntOrZero() > 0) {
                    selectedProduct.qty = etCounter.text.toString().parseIntOrZero()
                    updateTotalPrice()
                }

                etCounter.error = when {
                    etCounter.text.toString().isEmpty() -> getStringRes(R.string.product_detail_counter_alert)
                    etCounter.text.toString().parseIntOrZero() == 0 -> getStringRes(R.string.product_detail_counter_alert_0)
                    else -> null
                }

                // Keeps the cursor at the end after edits, including the reset to 999 done in
                // validateStock.
                etCounter.setSelection(etCounter.text.toString().length)
            }
        })

        imgBack.setOnClickListener(this)
        imgPlus.setOnClickListener(this)
        imgMin.setOnClickListener(this)
        btnAddCart.setOnClickListener(this)
        btnBuyNow.setOnClickListener(this)
        btnCallDriver.setOnClickListener(this)
        btnChatDriver.setOnClickListener(this)

        btnAddCart.text = when (isEdit) {
            true -> getStringRes(R.string.update_to_cart)
            else -> getStringRes(R.string.add_to_cart)
        }

        btnBuyNow.setVisible(!isEdit)
    }

    // Adds base plus modifiers, each times qty. For example, base 10000 and qty 2, with a radio
    // modifier of 2000 and a counter modifier of 1500 × 3, gives 20000 + 4000 + 9000 = 33000. A
    // radio group with nothing checked has id -1, so the lookup gives null, the .id access throws,
    // and the catch skips that group.
    private fun updateTotalPrice() {
        totalPriceToShow = totalPrice * selectedProduct.qty
        val tempSelectedMod = ArrayList<POSModifier>()

        for (i in listModGroupSelected) {
            for (rgMod in i.listModRG) {
                try {
                    val modById = getModifierById((findViewById<RadioButton>(rgMod.checkedRadioButtonId)).id)
                    totalPriceToShow += modById.price.toInt() * selectedProduct.qty
                    tempSelectedMod.add(modById)
                } catch (e: Exception) {
                }
            }

            for (cbMod in i.listModCb) {
                val modById = getModifierById(cbMod.id)
                if (cbMod.isChecked) {
                    totalPriceToShow += modById.price.toInt() * selectedProduct.qty
                    tempSelectedMod.add(modById)
                }
            }

            for (cbModCounter in i.listModCbCounter) {
                val modById = getModifierById(cbModCounter.findViewById<CheckBox>(R.id.cbModifier).tag as Int)
                if (cbModCounter.findViewById<CheckBox>(R.id.cbModifier).isChecked) {
                    // The counter quantity is written onto the shared POSModifier from
                    // listAllModifier, so later reads of that object see it.
                    modById.qty = cbModCounter.findViewById<TextView>(R.id.lblModCounter).text.toString().toInt()
                    totalPriceToShow += modById.price.toInt() * modById.qty * selectedProduct.qty
                    tempSelectedMod.add(modById)
                }
            }
        }

        AppLogger.log(TAG,"updateTotalPrice - " + totalPriceToShow)
        tvTotalPrice.text = totalPriceToShow.toString().formatRupiah()

        // Refreshes each group's selected list before validation reads it.
        saveSelectedModifierToCheck()
        AppLogger.log(TAG,"validateAddToCart-listModGroupSelected : $" + listModGroupSelected.size)
        validateAddToCart(listModGroupSelected)
    }


    // With an empty list, the product is invalid if any of its groups has minQuantity above 0.
    // Otherwise each group's selected modifiers' qty values are summed and compared with its
    // minimum. For example, a group with minimum 2 and one counter modifier at qty 1 gives 1 < 2,
    // which disables both buttons.
    private fun validateAddToCart(listSelectedMod: ArrayList<ModifierGroupSelected> = ArrayList()) {
        AppLogger.log(TAG,"validateAddToCart - listSelectedMod.size : " + listSelectedMod.size)
        var isValid = true
        if (listSelectedMod.size == 0) {
            for (i in selectedProduct.listModifierGroup) {
                if (i.minQuantity > 0) {
                    isValid = false
                    break
                }
            }
        } else {
            for (i in listSelectedMod) {
                var totalSelected = 0
                for (j in i.listModifier) {
                    totalSelected += j.qty
                }
                AppLogger.log(TAG,"validateAddToCart : $totalSelected < " + i.minQuantity)
                if (totalSelected < i.minQuantity)
                    isValid = false
            }
        }
        AppLogger.log(TAG,"validateAddToCart-isValid : $isValid")
        btnAddCart.isEnabled = isValid
        btnBuyNow.isEnabled = isValid
    }

    // Returns at the first conflicting item in the stored order; an empty order passes. A preorder
    // product needs every stored item to be a preorder with the same period. When the outlet's
    // merchant category equals the literal checked here, a differing categoryCode opens a confirm
    // dialog instead; confirming deletes the stored order and carries on with add or buy. It
    // returns false meanwhile, so the caller does not proceed twice.
    private fun validateProduct(product: POSProduct, isAddToCart: Boolean): Boolean {
        if (product.isPreorder) {
            for (item in getPosOrder(this).listProduct) {
                if (!item.isPreorder) {
                    showAlertDialog(getStringRes(R.string.failed_add_preorder))
                    return false
                } else if (item.preorderPeriod != product.preorderPeriod) {
                    showAlertDialog(getStringRes(R.string.failed_add_preorder_period))
                    return false
                } else {
                    AppLogger.log("validateProduct", "merchantCategory : " + posOutlet.merchantCategory + "\n item.categoryCode : " + item.categoryCode + " \n selectedProduct.categoryCode : " + product.categoryCode)
                    if (posOutlet.merchantCategory == "indonesia bisa" && item.categoryCode != product.categoryCode) {
                        showTwoActionDialog(getStringRes(R.string.failed_add_preorder_period_different_category_title),
                                getStringRes(R.string.failed_add_preorder_period_different_category_desc),
                                getStringRes(R.string.failed_add_preorder_period_no),
                                getStringRes(R.string.failed_add_preorder_period_yes), object : DialogTwoActionListener {
                            override fun onConfirm() {
                                deleteOrder(this@DetailProductView)
                                if (isAddToCart) {
                                    processAddToCart()
                                } else if (!isAddToCart) {
                                    processBuyNow()
                                }
                            }

                            override fun onCancel() {

                            }
                        })
                        return false
                    }
                }
            }
        } else {
            for (item in getPosOrder(this).listProduct) {
                if (item.isPreorder) {
                    showAlertDialog(getStringRes(R.string.failed_add_normal))
                    return false
                }
            }
        }

        return true
    }

    // With numeric stock, a counter at or above it shows the max alert and returns false. For
    // example, with stock "5", plus at 4 passes and the counter becomes 5; the watcher then shows
    // the alert, and the next plus is refused. Without numeric stock the cap is 999: a higher
    // value is reset to "999", which fires the watcher again, and exactly 999 shows the alert and
    // returns isInput, so typing accepts 999 while the plus button stops there.
    private fun validateStock(isInput: Boolean = true): Boolean {
        var counter = etCounter.text.toString().parseIntOrZero()
        AppLogger.log(TAG,"validateStock : counter = $counter || stock = " + selectedProduct.stock)

        if (selectedProduct.stock.isValidDouble()) {
            AppLogger.log(TAG,"validateStock : isValidInt")

            if (counter >= selectedProduct.stock.toDouble()) {
                setMarginAlertStock(true)
                lblAlertStock.text = getStringRes(R.string.product_detail_max_item)
                return false
            } else {
                setMarginAlertStock(false)
            }
        } else {
            AppLogger.log(TAG,"validateStock : isNotValidInt")

            if (counter > 999){
                AppLogger.log(TAG,"validateStock : > 999")
                etCounter.setText("999")
                etCounter.setSelection(etCounter.text.toString().length)
                return false
            }else if (counter == 999) {
                setMarginAlertStock(true)
                lblAlertStock.text = getStringRes(R.string.product_detail_max_item_999)

                return isInput
            } else if(counter < 999) {
                setMarginAlertStock(false)
            }
        }

        return true
    }

    // Shows or hides the stock alert and moves the plus button's bottom margin between 24dp and
    // 4dp to make room for it.
    private fun setMarginAlertStock(isAlert: Boolean) {
        lblAlertStock.setVisible(isAlert)
        val params = imgPlus.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, if (isAlert) 4.dpToPx() else 24.dpToPx())
        imgPlus.layoutParams = params
    }


    // Linear search of all of the product's modifiers; an unknown id gives a new empty POSModifier
    // instead of null.
    private fun getModifierById(id: Int): POSModifier {
        for (posModifier in selectedProduct.listAllModifier) {
            if (posModifier.id == id) {
                return posModifier
            }
        }

        return POSModifier()
    }

    // Searches the product's saved modifier choices; edit mode uses it to restore counter
    // quantities.
    private fun getSelectedModifierById(id: Int): POSModifier {
        for (posModifier in selectedProduct.modifiers) {
            if (posModifier.id == id) {
                return posModifier
            }
        }

        return POSModifier()
    }

    // Replaces each group's listModifier with its current choices, read the same way as in
    // updateTotalPrice; validateAddToCart depends on these lists.
    private fun saveSelectedModifierToCheck() {
        for (i in listModGroupSelected) {
            val tempSelectedMod = ArrayList<POSModifier>()

            for (rgMod in i.listModRG) {
                try {
                    val modById = getModifierById((findViewById<RadioButton>(rgMod.checkedRadioButtonId)).id)
                    tempSelectedMod.add(modById)
                } catch (e: Exception) {
                }
            }

            for (cbMod in i.listModCb) {
                val modById = getModifierById(cbMod.id)
                if (cbMod.isChecked) {
                    tempSelectedMod.add(modById)
                }
            }

            for (cbModCounter in i.listModCbCounter) {
                val modById = getModifierById(cbModCounter.findViewById<CheckBox>(R.id.cbModifier).tag as Int)
                if (cbModCounter.findViewById<CheckBox>(R.id.cbModifier).isChecked) {
                    modById.qty = cbModCounter.findViewById<TextView>(R.id.lblModCounter).text.toString().toInt()
                    tempSelectedMod.add(modById)
                }
            }
            i.listModifier = tempSelectedMod
        }
    }

    // Flattens every group's choices into selectedProduct.modifiers and listIdModifier in group
    // order. The subtotal is the last totalPriceToShow divided by qty with integer division; in
    // the updateTotalPrice example, 33000 / 2 gives 16500 per unit.
    private fun saveSelectedModifier() {
        val tempSelectedMod = ArrayList<POSModifier>()

        for (i in listModGroupSelected) {

            for (rgMod in i.listModRG) {
                try {
                    val modById = getModifierById((findViewById<RadioButton>(rgMod.checkedRadioButtonId)).id)
                    tempSelectedMod.add(modById)
                } catch (e: Exception) {
                }
            }


            for (cbMod in i.listModCb) {
                val modById = getModifierById(cbMod.id)
                if (cbMod.isChecked) {
                    tempSelectedMod.add(modById)
                }
            }

            for (cbModCounter in i.listModCbCounter) {
                val modById = getModifierById(cbModCounter.findViewById<CheckBox>(R.id.cbModifier).tag as Int)
                if (cbModCounter.findViewById<CheckBox>(R.id.cbModifier).isChecked) {
                    modById.qty = cbModCounter.findViewById<TextView>(R.id.lblModCounter).text.toString().toInt()
                    tempSelectedMod.add(modById)
                }
            }
        }

        val tempSelectedModId = ArrayList<Int>()
        tempSelectedMod.forEach {
            tempSelectedModId.add(it.id)
        }
        AppLogger.log(TAG, "listIdModifierToPay -> " + tempSelectedModId)

        selectedProduct.modifiers = tempSelectedMod
        selectedProduct.listIdModifier = tempSelectedModId

        selectedProduct.subtotal = totalPriceToShow / selectedProduct.qty
    }

    // Late presenter callbacks are ignored once the screen is finishing. A product with an empty
    // id shows an alert that closes the screen.
    override fun onSuccessGetProduct(data: POSProduct) {
        if (isFinishing) return
        if (data.id.isNotEmpty())
            initProduct(data)
        else {
            showAlertDialog(getStringRes(R.string.product_detail_alert), "", object : DialogListener {
                override fun onDialogClick() {
                    finish()
                }
            })
        }
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (isFinishing) return
        showAlertDialog(statusResponse.message, "", object : DialogListener {
            override fun onDialogClick() {
                finish()
            }
        })
    }

    override fun onFinishProgress() {
        if (isFinishing) return
        hideProgress()
    }

    override fun onProgress() {
        if (isFinishing) return
        showProgress()
    }

    // Any result for the cart request closes this screen with RESULT_OK, whatever resultCode the
    // cart returned.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INTENT_CART) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            imgBack -> {
                finish()
            }
            imgMin -> {
                // Minus rejects non-numeric text, clears the stock alert and floors at 1. The
                // setText then fires the counter watcher, which re-validates and reprices.
                if (!etCounter.text.toString().isValidDouble()) {
                    etCounter.error = getStringRes(R.string.product_detail_counter_alert)
                    return
                }

                setMarginAlertStock(false)

                AppLogger.log(TAG,"imgMin-onClick")
                var counter = etCounter.text.toString().toInt()
                if (counter > 1) {
                    counter -= 1
                }
                etCounter.setText(counter.toString())
                etCounter.setSelection(counter.toString().length)
                etCounter.error = null
            }
            imgPlus -> {
                // Plus is refused while the stock alert is visible or when validateStock(false)
                // fails.
                if (!etCounter.text.toString().isValidDouble()) {
                    etCounter.error = getStringRes(R.string.product_detail_counter_alert)
                    return
                }

                if (lblAlertStock.isVisible())
                    return

                // Checked before incrementing: once the count reaches stock, the alert shows and
                // the count stays.
                if (!validateStock(false)) return

                AppLogger.log(TAG,"imgPlus-onClick")
                var counter = etCounter.text.toString().toInt()
                counter += 1
                etCounter.setText(counter.toString())
                etCounter.setSelection(counter.toString().length)
                etCounter.error = null
            }
            btnAddCart -> {
                //ini untuk validation outlet
                validateOutlet(this, posOutlet, object : OutletValidationListener {
                    override fun onInvalid() {
                    }

                    // A counter error blocks the action. In edit mode the quantity is checked
                    // against limitAddItem, otherwise against isWithinTransactionLimit, before
                    // validateProduct decides whether to add.
                    override fun onValidated() {
                        if (etCounter.error != null) return
                        AppLogger.log(TAG,"validateEditMode : " + selectedProduct.qty + " > " + limitAddItem)
                        val isValidTransactionLimit = if (limitAddItem != null) {
                            selectedProduct.qty <= (limitAddItem ?: 0)
                        } else {
                            isWithinTransactionLimit(selectedProduct)
                        }

                        if (!isValidTransactionLimit) {
                            showAlertDialog(String.format(getStringRes(R.string.product_detail_alert_transaction_limit), selectedProduct.transactionLimit))
                            return
                        }

                        if (validateProduct(selectedProduct, true)) {
                            processAddToCart()
                        }
                    }

                })
            }
            btnBuyNow -> {
                validateOutlet(this, posOutlet, object : OutletValidationListener {
                    override fun onInvalid() {
                    }

                    // Buy-now always uses isWithinTransactionLimit, since the button is hidden in
                    // edit mode where limitAddItem applies.
                    override fun onValidated() {
                        if (etCounter.error != null) return

                        if (!isWithinTransactionLimit(selectedProduct)) {
                            showAlertDialog(String.format(getStringRes(R.string.product_detail_alert_transaction_limit), selectedProduct.transactionLimit))
                            return
                        }

                        if (validateProduct(selectedProduct, false)) {
                            processBuyNow()
                        }
                    }
                })
            }
            // Both driver actions use the phone number from the outlet detail.
            btnCallDriver -> {
                callNumber(posOutlet.detail.driverPhone)
            }
            btnChatDriver -> {
                openWhatsApp(posOutlet.detail.driverPhone)
            }
        }
    }

    // saveSelectedModifier must run first so that the modifiers and subtotal are in
    // selectedProduct. Edit mode updates the stored item and returns RESULT_OK; a new item is
    // saved with no result set.
    private fun processAddToCart() {
        saveSelectedModifier()
        if (isEdit) {
            updateProduct(this, selectedProduct)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            saveOrder(this, selectedProduct, posOutlet)
            finish()
        }
    }

    // The product is saved to the order before the cart opens; this screen stays open until the
    // cart returns a result.
    private fun processBuyNow() {
        saveSelectedModifier()
        saveOrder(this, selectedProduct, posOutlet)
        startActivityForResult(CartView.newIntent(this), INTENT_CART)
    }
}
