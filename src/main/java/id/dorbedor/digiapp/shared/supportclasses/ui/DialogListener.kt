package id.dorbedor.digiapp.shared.supportclasses.ui

/**
 * Callback contract with a single notification for a dialog click, carrying no data.
 */
interface DialogListener {
    fun onDialogClick()
}
