/*
 * Passes an API failure's StatusResponse to the lambda only when isNeedToShow is true; otherwise
 * the lambda is never called.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class ChangePinFailedCallback(private val callback:(StatusResponse)->Unit):DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if(isNeedToShow){
            callback(statusResponse)
        }
    }
}
