/*
 * Dialog action that, when clicked, deletes the one product it was built with through the cart
 * view.
 */
package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

class DeleteProductListener(private val view: CartView,
                            private val product: POSProduct) : DialogListener {
    override fun onDialogClick() {
        view.deleteProduct(product)
    }

}
