/*
 * Callback contract that reports a selected base URL string to its implementer.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

interface DialogDevModeListener {
    fun onSelectedBaseUrl(selectedBaseUrl: String)
}
