/*
 * Reports the chosen order method string; OrderMethodCallback is an alias for this interface.
 */
package id.dorbedor.digiapp.shared.supportclasses

interface OnOrderMethodListener {
    fun onOrderMethodSelected(orderMethod: String)
}

typealias OrderMethodCallback = OnOrderMethodListener
