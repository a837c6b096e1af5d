/*
 * Callbacks that InputNumberView implements; onOtpSuccess passes on the number that the next
 * screen verifies.
 */
package id.dorbedor.digiapp.screen.auth

import id.dorbedor.digiapp.model.StatusResponse

interface InputNumberInterface {
    fun showLoading()
    fun dismissView()
    fun showError(statusResponse: StatusResponse)
    fun onOtpSuccess(phoneNumber: String, message: String)
}
