/*
 * Callbacks driven by CreditPresenter and implemented by CreditView and PendingTopUpView. Each
 * implementer calls onAttach itself to create and attach its presenter, and leaves the callbacks
 * it does not use empty.
 */
package id.dorbedor.digiapp.screen.main.credit

import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

interface CreditInterface {
    fun onAttach()
    fun showProgress()
    fun hideProgress()
    fun showError(statusResponse: StatusResponse)
    fun setBalance(balance: String)
    fun setTopUpMethods(data: ArrayList<POSTopUpMethod>)
    fun setTopUpTransactions(pendingPayment: ArrayList<POSTransaction>)
    fun showCancelTopUpSuccess(receiptCode: String)
}
