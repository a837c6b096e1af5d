/*
 * Callbacks a cart screen implements: presenter setup and detach, progress and failure, and one
 * success per request. These cover transaction data, outlet promos, pending payments, balance,
 * checkout, payment methods and the created mobile transaction.
 */
package id.dorbedor.digiapp.screen.main.cart

import id.dorbedor.digiapp.model.CheckoutV2
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSPromo
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.POSTransactionPayment
import id.dorbedor.digiapp.model.PaymentType
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData

interface CartInterface {
    fun initPresenter()
    fun detachPresenter()
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessTransactionData(transactionData: TransactionData)
    fun onSuccessPromo(promoList: ArrayList<POSPromo>, outlet: POSOutlet)
    fun onSuccessTransactionPending(data: ArrayList<POSTransactionPayment>)
    fun onSuccessBalance(balance: String)
    fun onSuccessCheckoutV2(checkoutV2: CheckoutV2)
    fun onSuccessPaymentMethod(data: ArrayList<PaymentType>)
    fun onSuccessTransactionMobile(posTransaction: POSTransaction)
}
