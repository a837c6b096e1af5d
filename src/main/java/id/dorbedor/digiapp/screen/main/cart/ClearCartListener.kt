/*
 * When the dialog is clicked, deletes each given product through the view, then removes each given
 * cart entry from the view's paramCartNew items; an empty list just skips its step.
 */
package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.ProductCart
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

class ClearCartListener(private val products: ArrayList<POSProduct>,
                        private val productCarts:List<ProductCart>,
                        private val view: CartView) : DialogListener {
    override fun onDialogClick() {
        products.forEach {
            view.deleteProduct(it)
        }
        productCarts.forEach {
            view.paramCartNew.items.remove(it)
        }
    }

}
