/*
 * Callback contract that delivers a chosen POSOutlet together with an order method string.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import id.dorbedor.digiapp.model.POSOutlet

interface OnDialogOutletListener {
    fun onSelectedOutlet(posOutlet: POSOutlet, orderMethod: String)
}
