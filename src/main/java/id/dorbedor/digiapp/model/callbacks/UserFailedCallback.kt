/*
 * Turns an API failure into the user lambda, passing an empty User() with the failure's
 * StatusResponse.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User

class UserFailedCallback(private val callback: (User, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {
        // If isNeedToShow is false, nothing is delivered.
        if (isNeedToShow)
            callback.invoke(User(), statusResponse)
    }
}
