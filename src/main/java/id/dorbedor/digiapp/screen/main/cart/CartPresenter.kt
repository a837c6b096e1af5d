/*
 * Wraps BackendApi calls for the cart screen and turns each reply into a call on the attached
 * CartInterface, made on the main thread. A request that shows progress goes through start, which
 * calls onProgress and acquires dispatchGroup. Its reply goes through post with the same flag,
 * which releases dispatchGroup after the result is handled. Every start(true) must therefore be
 * matched by exactly one post(..., true), or the group's callback to onFinishProgress gets out of
 * step. The view is nullable and is read at delivery time, so replies that arrive after detachView
 * are dropped.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.getUser
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSTransactionPayment
import id.dorbedor.digiapp.model.ParamCartNew
import id.dorbedor.digiapp.model.PaymentNotif
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData
import id.dorbedor.digiapp.model.callbacks.BackendApi

/**
 * Presenter for the cart: the quote of the cart's session, the user's balance, payment methods,
 * vouchers and pending payments, checkout and the paid order. Results arrive on the main thread.
 */
class CartPresenter(private val context: Context) {
    /**
     * Null before attachView and after detachView. Every delivery reaches the view through ?., so
     * a reply that lands while no view is attached does nothing.
     */
    private var view: CartInterface? = null
    private val api = BackendApi(context)
    /**
     * Counts the requests now showing progress: getBalance and getTransactionPending when their
     * flag is set, and checkout and getPaymentNotif always.
     */
    private val dispatchGroup = RefCountedCallback()
    private var paramCartNew = ParamCartNew()

    fun attachView(view: CartInterface) {
        this.view = view
        // Set again on each attach. The lambda reads this.view when it runs, so it reaches
        // whichever view is attached at that moment, or none.
        dispatchGroup.setCallback { this.view?.onFinishProgress() }
    }

    fun detachView() {
        view = null
    }

    fun setParamCartNew(paramCartNew: ParamCartNew) {
        this.paramCartNew = paramCartNew
    }

    private fun post(status: StatusResponse, withProgress: Boolean, onSuccess: () -> Unit) {
        // A Handler on the main looper is made for each reply, so view methods run on the UI
        // thread whatever thread BackendApi calls back on.
        Handler(Looper.getMainLooper()).post {
            // A canceled status is silent: it calls neither onSuccess nor onFailed.
            if (status.isSuccess) onSuccess() else if (!status.isCanceled) view?.onFailed(status)
            // Runs after success, failure and cancel alike, so a request that acquired in start is
            // always released once.
            if (withProgress) dispatchGroup.release()
        }
    }

    private fun start(withProgress: Boolean) {
        if (withProgress) {
            // onProgress comes before acquire, so the spinner is up before the request starts.
            view?.onProgress()
            dispatchGroup.acquire()
        }
    }

    fun getBalance(isNeedShowProgress: Boolean) {
        // With no token the method returns before start, so nothing is acquired and nothing is
        // left to release.
        if (getUser(context).token.isEmpty()) return
        start(isNeedShowProgress)
        api.getBalance { balance, status -> post(status, isNeedShowProgress) { view?.onSuccessBalance(balance) } }
    }

    fun getPaymentMethod() {
        api.getPaymentMethods { methods, status -> post(status, false) { view?.onSuccessPaymentMethod(methods) } }
    }

    /** The outlet's promos, and its pre-order cut-off as the server has it now. */
    fun getPromo(outlet: POSOutlet) {
        // Asks for page 1 with a limit of 1. Only the merchant's listPromo and the posOutlet in
        // the reply are used; the second callback value is ignored.
        api.getProducts(outlet, 1, limit = 1) { data, _, status ->
            post(status, false) { view?.onSuccessPromo(data.posMerchant.listPromo, data.posOutlet) }
        }
    }

    /** The user's orders still waiting for payment, by payment method. */
    fun getTransactionPending(isNeedShowProgress: Boolean) {
        if (getUser(context).token.isEmpty()) return
        start(isNeedShowProgress)
        api.getPendingTransactions { transactions, status ->
            post(status, isNeedShowProgress) {
                // Builds one POSTransactionPayment per pending transaction. The amount is
                // formattedUniqueAmount, or finalAmount when that is empty. For example, "" with a
                // finalAmount of "50000" gives "50000".
                view?.onSuccessTransactionPending(ArrayList(transactions.map {
                    POSTransactionPayment(it.receiptCode, it.billingDetail.title, it.method,
                        it.billingDetail.formattedUniqueAmount.ifEmpty { it.billingDetail.finalAmount })
                }))
            }
        }
    }

    /** Prices the cart: a new session the first time, the same session afterwards. */
    fun getTransactionData(sessionId: String, paramCartNew: ParamCartNew) {
        // Pricing never shows progress and never touches dispatchGroup.
        val callback = { data: TransactionData, status: StatusResponse -> post(status, false) { view?.onSuccessTransactionData(data) } }
        // An empty sessionId creates a session; any other value updates that session. Both calls
        // share the same callback.
        if (sessionId.isEmpty()) api.createCartSession(paramCartNew, callback) else api.updateCartSession(sessionId, paramCartNew, callback)
    }

    fun checkout(transactionData: TransactionData) {
        // Checkout always shows progress; this start(true) pairs with the post(status, true)
        // below.
        start(true)
        api.checkout(transactionData.sessionId) { checkout, status -> post(status, true) { view?.onSuccessCheckoutV2(checkout) } }
    }

    fun cancelTransaction(receiptCode: String) {
        // Success has nothing to report, but a failure that is not canceled still reaches
        // onFailed.
        api.cancelTransaction(receiptCode, "") { status -> post(status, false) {} }
    }

    /** The order as the server has it after paying. */
    fun getPaymentNotif(paymentNotif: PaymentNotif) {
        // Always shows progress, paired with post(status, true) below.
        start(true)
        api.getTransactionByReceipt(paymentNotif.receiptCode) { transaction, status ->
            post(status, true) { view?.onSuccessTransactionMobile(transaction) }
        }
    }
}
