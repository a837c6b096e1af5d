/*
 * Requests a login OTP for a phone number through BackendApi and reports the result to the
 * attached InputNumberInterface. onAttach must run first to set api and dispatchGroup. The request
 * acquires dispatchGroup; on the main looper it reports success with the number and message, or a
 * non-cancelled error, then releases.
 */
package id.dorbedor.digiapp.screen.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.callbacks.BackendApi

class InputNumberPresenter(private val context: Context) {
    private var view: InputNumberInterface? = null
    private lateinit var api: BackendApi
    private lateinit var dispatchGroup: RefCountedCallback
    
    fun onAttach(view: InputNumberInterface) {
        this.view = view
        this.api = BackendApi(context)
        // Each attach replaces the counter, so acquires made before it are not on the new one.
        this.dispatchGroup = RefCountedCallback()
        
        dispatchGroup.setCallback {
            view.dismissView()
        }
    }
    
    fun onDetach() {
        this.view = null
    }
    
    fun validateRegisterLogin(phoneNumber: String) {
        view?.showLoading()
        dispatchGroup.acquire()
        
        api.requestLoginOtp(phoneNumber) { message, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess)
                    view?.onOtpSuccess(phoneNumber, message)
                else if (!status.isCanceled)
                    view?.showError(status)
                
                dispatchGroup.release()
            }
        }
    }

}
