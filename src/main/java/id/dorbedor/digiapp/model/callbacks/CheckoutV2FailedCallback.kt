/*
 * Reports a failed checkout as an empty CheckoutV2 plus the failure status, but only when
 * isNeedToShow is true.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.CheckoutV2
import id.dorbedor.digiapp.model.StatusResponse

class CheckoutV2FailedCallback(private val callback:(CheckoutV2,StatusResponse)->Unit):DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        if(isNeedToShow) {
            callback(CheckoutV2(), statusResponse)
        }
    }
}
