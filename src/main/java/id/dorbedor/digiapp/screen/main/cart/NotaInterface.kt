/*
 * Callbacks the receipt screen implements: progress start and end, a failure status, the result of
 * saving a favourite, and the order as fetched again.
 */
package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

interface NotaInterface {
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessReceipt(statusResponse: StatusResponse)
    fun onSuccessTransactionMobile(posTransaction: POSTransaction)
}
