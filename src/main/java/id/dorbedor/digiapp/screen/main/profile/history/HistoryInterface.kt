/*
 * Callbacks a history screen implements so its presenter can report back: progress shown and
 * hidden, a failure as a StatusResponse, and one result method each for history, pending payments
 * and a cancellation.
 */
package id.dorbedor.digiapp.screen.main.profile.history

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

/** The order history screens, as HistoryPresenter reports to them. */
interface HistoryInterface {
    fun onAttach()
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessHistoryTransaction(historyTransaction: ArrayList<POSTransaction>)
    fun onSuccessTransactionPending(pendingPayment: ArrayList<POSTransaction>, isTopup: Boolean)
    fun onSuccessCancelTransaction(data: String)
}
