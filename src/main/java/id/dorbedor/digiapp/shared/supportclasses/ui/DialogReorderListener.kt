/*
 * Callback contract that passes a selected Address to its implementer.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import id.dorbedor.digiapp.model.Address

interface DialogReorderListener {
    fun onSelectAddress(address: Address)
}
