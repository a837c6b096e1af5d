/*
 * Passes an API failure's StatusResponse straight to the lambda on every call, whatever
 * isNeedToShow says.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class CancelTransactionFailedCallback(private val callback:(StatusResponse)->Unit):DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
       callback(statusResponse)
    }
}
