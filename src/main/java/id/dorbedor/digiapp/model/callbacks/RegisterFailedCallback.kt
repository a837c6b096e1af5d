/*
 * Reports a failed registration as an empty User plus the failure status, only when isNeedToShow
 * is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

class RegisterFailedCallback(private val callback:(User,StatusResponse)->Unit):DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if(isNeedToShow){
            callback(User(),statusResponse)
        }
    }
}
