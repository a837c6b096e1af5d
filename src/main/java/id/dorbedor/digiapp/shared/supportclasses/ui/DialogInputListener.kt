/*
 * Callback contract that returns an entered value to its implementer as a string.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

interface DialogInputListener {
    fun onInputResult(value: String)
}
