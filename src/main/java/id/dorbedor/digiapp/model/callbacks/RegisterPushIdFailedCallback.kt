/*
 * Forwards a push-ID registration failure's status to the lambda only when isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse

class RegisterPushIdFailedCallback(private val callback:(StatusResponse)->Unit):DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if(isNeedToShow){
            callback(statusResponse)
        }
    }
}
