/*
 * Progress shown and hidden, a refreshed transaction, the cancel reason list, a success for each
 * action (cancel, mark done, rate) and errors as a StatusResponse, all delivered to the detail
 * screen.
 */
package id.dorbedor.digiapp.screen.main.profile.history.detailhistory

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

/** One order's screen, as DetailHistoryPresenter reports to it. */
interface DetailHistoryInterface {
    fun showProgress()
    fun hideProgress()
    fun showTransaction(transaction: POSTransaction)
    fun showCancelReasons(reasons: ArrayList<String>)
    fun onCancelSuccess(statusResponse: StatusResponse)
    fun onDoneSuccess(statusResponse: StatusResponse)
    fun onRatingSuccess(receiptCode: String, statusResponse: StatusResponse)
    fun showError(statusResponse: StatusResponse)
}
