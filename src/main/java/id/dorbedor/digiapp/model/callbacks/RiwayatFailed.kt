/*
 * Turns an API failure into the history callback's shape, giving an empty AccountHistory alongside
 * the failure status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.AccountHistory
import id.dorbedor.digiapp.model.StatusResponse

class RiwayatFailed (
    private val callback: (accountHistory : AccountHistory, statusResponse : StatusResponse) -> Unit
) : DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // When the failure is not to be shown, the callback never fires.
        if (isNeedToShow){
            callback(AccountHistory(), statusResponse)
        }
    }
}
