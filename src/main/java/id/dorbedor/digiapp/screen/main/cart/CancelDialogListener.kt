package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.shared.supportclasses.showMessage
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

/**
 * Dialog action that only shows message 994 on the cart view.
 */
class CancelDialogListener(private val view: CartView) : DialogListener {
    override fun onClickListener() {
        view.showMessage(994)
    }

}
