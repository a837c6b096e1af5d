/*
 * Reports a failed pre-order request as two empty lists plus the failure status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.StatusResponse

class PreOrderPeriodFailedCallback(private val callback:(ArrayList<PreOrderPeriod>,ArrayList<String>,StatusResponse)->Unit):DelegateAPIFailed{
    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // With no braces, the if guards only the callback call, so nothing is delivered when
        // isNeedToShow is false.
        if(isNeedToShow)
        callback(ArrayList(),ArrayList(),statusResponse)
    }
}
