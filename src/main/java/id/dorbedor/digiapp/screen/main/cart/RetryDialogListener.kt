package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.shared.supportclasses.showMessage
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener

/**
 * Confirm action that only shows message 994; nothing is retried here.
 */
class RetryDialogListener(private val view: CartView) : DialogListener {
    override fun onClickListener() {
        view.showMessage(994)
    }

}
