/*
 * On click, drops the voucher from the adapter at the given position and its code from
 * paramCartNew promos, then refreshes payment detail. It also clears the cartVoucher item when
 * that item shows the same code.
 */
package id.dorbedor.digiapp.screen.main.cart

import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiresto.R
import id.dorbedor.digiapp.model.PromoCart
import id.dorbedor.digiapp.shared.supportclasses.ui.CartMenuItem
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

class PromoDeleteListener(private val view: CartView,
                          private val position: Int,
                          private val cart: PromoCart) : DialogListener {

    override fun onDialogClick() {
        view.listVoucherAdapter?.removeItem(position)
        view.paramCartNew.promos.remove(cart.voucherCode)
        view.updatePaymentDetail()
        // The list is shown only while items remain; a null adapter counts as zero, so the list
        // hides.
        with(view.findViewById<RecyclerView>(R.id.rvAppliedVoucher)) { setVisible((view.listVoucherAdapter?.itemCount ?: 0) > 0) }
        if (cart.voucherCode == view.findViewById<CartMenuItem>(R.id.cartVoucher).promo.voucherCode)
            view.findViewById<CartMenuItem>(R.id.cartVoucher).setVoucher("")
    }

}
