package id.dorbedor.digiapp.shared.supportclasses

/**
 * Told whether the cart may move to the chosen outlet.
 */
interface OnValidateOutlet {
    /**
     * Called once the outlet is saved. onInvalid is called only when the user cancels.
     */
    fun onValidated()
    fun onInvalid()
}

typealias OutletValidationListener = OnValidateOutlet
