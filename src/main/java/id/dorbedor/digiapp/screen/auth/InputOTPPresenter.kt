/*
 * Manages OTP verification and login-OTP requests for an attached view. Each request shows
 * loading, raises the dispatch group's count, calls the backend, and posts the result to the main
 * looper. There the view gets a success, an error, or nothing if the status is canceled, and then
 * the group's count is lowered. attachView must run first, because until then api and
 * dispatchGroup are null and the requests do nothing.
 */
package id.dorbedor.digiapp.screen.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.callbacks.BackendApi

class InputOTPPresenter(private val context: Context) {

    private var view: InputOTPInterface? = null
    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    fun attachView(view: InputOTPInterface) {
        this.view = view

        // The api and group are created once and kept across later attaches, so a request still in
        // flight releases the same group it acquired.
        if (this.api == null) {
            this.api = BackendApi(context)
        }

        if (this.dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // hides loading on the view passed here, which the next attach replaces
        dispatchGroup?.setCallback {
            view.hideLoading()
        }
    }

    fun detachView() {
        // Only the view is cleared, so a result that arrives later skips its view calls but still
        // releases the group.
        this.view = null
    }

    fun validateOtp(mobileNumber: String, otp: String) {
        this.view?.showLoading()
        // Acquiring before the call means the count is already raised when the callback's release
        // runs.
        this.dispatchGroup?.acquire()
        this.api?.verifyOtp(mobileNumber, otp) { message, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess()) {
                    this.view?.onOtpSuccess(mobileNumber, message)
                } else if (!status.isCanceled()) {
                    this.view?.onError(status)
                }
                this.dispatchGroup?.release()
            }
        }
    }

    fun validateRegisterLogin(phoneNumber: String) {
        this.view?.showLoading()
        this.dispatchGroup?.acquire()
        this.api?.requestLoginOtp(phoneNumber) { message, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess()) {
                    this.view?.onPhoneSuccess(phoneNumber, message)
                } else if (!status.isCanceled()) {
                    this.view?.onError(status)
                }
                this.dispatchGroup?.release()
            }
        }
    }
}
