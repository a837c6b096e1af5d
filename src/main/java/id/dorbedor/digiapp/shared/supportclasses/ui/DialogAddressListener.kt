/*
 * Callback contract that hands an Address selection to its implementer.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import id.dorbedor.digiapp.model.Address

interface DialogAddressListener {
    fun onSelectedAddress(address: Address)
}
