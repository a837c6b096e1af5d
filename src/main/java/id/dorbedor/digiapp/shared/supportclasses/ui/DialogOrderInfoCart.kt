/*
 * Callback contract that hands a resulting OrderInfo object back to its implementer.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import id.dorbedor.digiapp.model.OrderInfo

interface DialogOrderInfoCart {
    fun onResult(orderInfo: OrderInfo)
}
