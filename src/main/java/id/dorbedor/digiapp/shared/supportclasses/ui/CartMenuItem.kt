package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.PromoCart
import id.dorbedor.digiresto.R

/**
 * A row of the cart that opens a choice (payment, voucher, delivery): its icon and title, the
 * value chosen, and a spinner while the choices load. Taps are ignored while loading.
 */
class CartMenuItem(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    interface OnMenuClickListener {
        fun onMenuClick()
    }

    /**
     * With attachToRoot set to true, inflate returns this layout itself, so the lookups below
     * search its inflated children.
     */
    private val content: View = LayoutInflater.from(context).inflate(R.layout.item_cart_menu, this, true)
    private var loading = false
    var promo = PromoCart()

    val value: String
        get() = content.findViewById<TextView>(R.id.lblCartMenuValue).text.toString()

    fun setup(icon: Int, title: String, listener: OnMenuClickListener) {
        content.findViewById<ImageView>(R.id.imgCartMenu).setImageResource(icon)
        content.findViewById<TextView>(R.id.lblCartMenuTitle).text = title
        // The loading flag is read when the tap happens. A tap during setLoading(true) is dropped,
        // not queued for later.
        setOnClickListener { if (!loading) listener.onMenuClick() }
    }

    fun updateValue(value: String) {
        content.findViewById<TextView>(R.id.lblCartMenuValue).text = value
    }

    /** Shows the voucher code as the value and keeps it as the chosen promo. */
    fun setVoucher(code: String) {
        // Replaces any earlier promo entirely. Only the voucher code is set, and every other field
        // takes its default.
        promo = PromoCart(voucherCode = code)
        updateValue(code)
    }

    fun setLoading(isLoading: Boolean) {
        loading = isLoading
        content.findViewById<ProgressBar>(R.id.progressCartMenu).setVisible(isLoading)
    }

    fun isBusy() = loading
}
