/*
 * Callback contract that reports a cancellation together with its reason as text.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

interface OnDialogCancelOrder {
    fun onCancel(reason: String)
}
