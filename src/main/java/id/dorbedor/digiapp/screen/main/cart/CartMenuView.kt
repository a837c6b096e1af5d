/*
 * Serves three kinds of pick from one list, chosen by the "menu_type" extra. Payment types and
 * vouchers arrive in the intent, while delivery offers are fetched by the presenter for the
 * outlet, coordinates, address and weight. Every list goes through show, which keeps the raw
 * objects in choices so that a tapped position maps back to its item. The pick returns as "result"
 * unchanged, except a voucher, which is turned into a POSBannerPromo first.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSPromo
import id.dorbedor.digiapp.model.ParamCartNew
import id.dorbedor.digiapp.model.PaymentType
import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.baseapp.ekstensions.capitalizeFirst
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * A choice for the cart: a payment method, one of the outlet's vouchers, or a delivery offer for
 * the address. The pick returns as "result".
 */
class CartMenuView : DigiAppActivity(), CartMenuInterface {

    companion object {
        /**
         * Passed as names in the intent and read back with valueOf.
         */
        enum class MenuType { PAYMENT, VOUCHER, DELIVERY }

        fun newIntentPayment(context: Context, menuType: MenuType, list: ArrayList<PaymentType>): Intent =
            Intent(context, CartMenuView::class.java).putExtra("menu_type", menuType.name).putParcelableArrayListExtra("list", list)

        /**
         * The promo codes already in paramCartNew travel as "applied" and are hidden from the
         * list.
         */
        fun newIntentVoucher(context: Context, menuType: MenuType, list: ArrayList<POSPromo>, paramCartNew: ParamCartNew): Intent =
            Intent(context, CartMenuView::class.java).putExtra("menu_type", menuType.name).putParcelableArrayListExtra("list", list)
                .putStringArrayListExtra("applied", paramCartNew.promos)

        fun newIntentDelivery(context: Context, outletName: String, menuType: MenuType, latLng: LatLng, address: String, weight: Int): Intent =
            Intent(context, CartMenuView::class.java).putExtra("menu_type", menuType.name).putExtra("outlet_name", outletName)
                .putExtra("lat_lng", latLng).putExtra("address", address).putExtra("weight", weight)
    }

    /**
     * Kept in the same order as the adapter's rows, so choices[position] is the tapped item.
     */
    private val choices = arrayListOf<Parcelable>()
    private lateinit var presenter: CartMenuPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_menu)
        // A missing extra falls back to PAYMENT; a name matching no constant makes valueOf throw
        // IllegalArgumentException.
        val type = MenuType.valueOf(intent.getStringExtra("menu_type") ?: MenuType.PAYMENT.name)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), findViewById<TextView>(R.id.lblToolbarTitle), getStringRes(when (type) {
            MenuType.PAYMENT -> R.string.cart_payment_method
            MenuType.VOUCHER -> R.string.cart_my_voucher
            MenuType.DELIVERY -> R.string.cart_delivery
        }), ContextCompat.getDrawable(this, R.drawable.ic_back_black), false)
        findViewById<ListView>(R.id.listCartMenu).setOnItemClickListener { _, _, position, _ ->
            val choice = choices[position]
            // Vouchers go back as a POSBannerPromo built from their id, title and code; payment
            // types and delivery offers go back as they are.
            val result = if (choice is POSPromo) POSBannerPromo(promoId = choice.id, promoName = choice.title, promoCode = choice.voucherCode) else choice
            setResult(Activity.RESULT_OK, Intent().putExtra("result", result))
            finish()
        }
        presenter = CartMenuPresenter(this)
        presenter.onAttach(this)
        // Delivery has no list in the intent; missing extras default to empty text, 0.0, 0.0 and
        // weight 0.
        if (type == MenuType.DELIVERY) {
            presenter.deliveryInquiry(intent.getStringExtra("outlet_name") ?: "", intent.getParcelableExtra("lat_lng") ?: LatLng(0.0, 0.0),
                intent.getStringExtra("address") ?: "", intent.getIntExtra("weight", 0))
        } else {
            val applied = intent.getStringArrayListExtra("applied") ?: arrayListOf()
            // Keeps every non-promo item and drops promos whose code is already applied: with
            // applied code X, promos X and Y leave only Y. A missing list shows as empty.
            show(ArrayList(intent.getParcelableArrayListExtra<Parcelable>("list").orEmpty().filter { it !is POSPromo || it.voucherCode !in applied }))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    private fun show(list: ArrayList<Parcelable>) {
        choices.clear()
        choices.addAll(list)
        // Each row's text goes into text1 of item_spinner_dropdown.
        findViewById<ListView>(R.id.listCartMenu).adapter = ArrayAdapter(this, R.layout.item_spinner_dropdown, android.R.id.text1, list.map {
            when (it) {
                is PaymentType -> it.title + if (it.balance.isNotEmpty()) " (${formatRupiah(it.balance)})" else ""
                is POSPromo -> "${it.voucherCode} · ${it.title}"
                is ShipmentMethod -> "${it.name.capitalizeFirst()} · ${formatRupiah(it.price)}" + if (it.description.isNotEmpty()) " · ${it.description}" else ""
                else -> it.toString()
            }
        })
        // Shown for an empty list, including a delivery inquiry that returns no offers.
        findViewById<TextView>(R.id.lblCartMenuEmpty).setVisible(list.isEmpty())
    }

    /**
     * Progress, errors and results are all skipped once the activity is finishing.
     */
    override fun onProgress() {
        if (!isFinishing) showProgress()
    }

    override fun onFinishProgress() {
        if (!isFinishing) hideProgress()
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showError(this, statusResponse.message)
    }

    override fun onSuccessDelivery(data: ArrayList<ShipmentMethod>) {
        if (!isFinishing) show(ArrayList(data))
    }
}
