package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.shared.supportclasses.openLogin
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

/**
 * Confirm action that opens sign-in for the cart view (request 994); nothing is retried here.
 */
class RetryDialogListener(private val view: CartView) : DialogListener {
    override fun onDialogClick() {
        view.openLogin(994)
    }

}
