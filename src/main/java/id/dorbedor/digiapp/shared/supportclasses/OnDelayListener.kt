/*
 * A callback interface with a single onDelay method, for callers to implement.
 */
package id.dorbedor.digiapp.shared.supportclasses

interface OnDelayListener {
    fun onDelay()
}
