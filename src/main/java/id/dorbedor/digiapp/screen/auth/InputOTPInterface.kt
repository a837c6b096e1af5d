/*
 * Callbacks that InputOTPView implements: onOtpSuccess reports whether the verified number already
 * belongs to a member, and onPhoneSuccess follows a resend.
 */
package id.dorbedor.digiapp.screen.auth

import id.dorbedor.digiapp.model.StatusResponse

interface InputOTPInterface {
    fun showLoading()
    fun hideLoading()
    fun onError(statusResponse: StatusResponse)
    fun onOtpSuccess(mobileNumber: String, isMember: Boolean)
    fun onPhoneSuccess(phoneNumber: String, message: String)
}
