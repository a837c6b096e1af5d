package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.shared.supportclasses.openLogin
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

/**
 * Dialog action that opens sign-in for the cart view (request 994).
 */
class CancelDialogListener(private val view: CartView) : DialogListener {
    override fun onDialogClick() {
        view.openLogin(994)
    }

}
