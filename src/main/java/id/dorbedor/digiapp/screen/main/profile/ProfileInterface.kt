/*
 * Callbacks the profile presenter uses to report progress and failures. They also deliver results
 * for the user, order history, pending transactions, profile edits, logout and cancel reasons.
 */
package id.dorbedor.digiapp.screen.main.profile

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

/** The profile screens, as ProfilePresenter reports to them. */
interface ProfileInterface {
    /**
     * Has an empty default body, so implementers need not override it; every other member must be
     * implemented.
     */
    fun onAttach() {}
    fun onProgress()
    fun onFinishProgress()
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessGetUser(user: User)
    fun onSuccessHistoryTransaction(historyTransaction: ArrayList<POSTransaction>)
    fun onSuccessTransactionPending(data: ArrayList<POSTransaction>)
    fun onSuccessEditProfile()
    fun onSuccessLogout()
    fun onSuccessCancelReason(listReason: ArrayList<String>)
}
