/*
 * Runs PIN change, login, registration and password reset through BackendApi and reports each
 * outcome to the attached AuthInterface. Each request shows loading and acquires dispatchGroup.
 * Its reply is handled on the main looper, where it reports success or a non-cancelled error and
 * then releases dispatchGroup. onDetach only clears the view, so later replies skip the view but
 * still release.
 */
package id.dorbedor.digiapp.screen.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.saveUser
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.RegisterModel
import id.dorbedor.digiapp.model.callbacks.BackendApi

/**
 * Presenter for auth calls; onAttach must run before any request, since api and dispatchGroup are
 * lateinit and would throw otherwise.
 */
class AuthPresenter(private val context: Context) {
  /**
   * Nullable so onDetach can drop the screen; every call through it is null-safe.
   */
  private var view: AuthInterface? = null
  private lateinit var api: BackendApi
  private lateinit var dispatchGroup: RefCountedCallback

  fun changeCredential(oldPIN: String, newPIN: String) {
    view?.showLoading()
    dispatchGroup.acquire()

    // The reply may arrive off the main thread, so handling is posted to the main looper before
    // the view is touched.
    api.changePin(oldPIN, newPIN) { status ->
      Handler(Looper.getMainLooper()).post {
        if (status.isSuccess) {
          view?.onChangeSuccess()
        }
        else if (!status.isCanceled)
          view?.showError(status)
        dispatchGroup.release()
      }
    }
  }

  fun login(username: String, password: String) {
    view?.showLoading()
    dispatchGroup.acquire()

    api.login(username, password) { response, status ->
      Handler(Looper.getMainLooper()).post {
        if (status.isSuccess) {
          // Saved before onLoginSuccess, so the stored user exists by the time the view reacts.
          saveUser(context, response)

          view?.onLoginSuccess()
        }
        else if (!status.isCanceled)
          view?.showError(status)

        dispatchGroup.release()
      }
    }
  }

  fun onAttach(view: AuthInterface) {
    this.view = view
    this.api = BackendApi(context)
    // The counter is kept across attaches, so a request in flight is released on the counter it
    // acquired.
    if (!this::dispatchGroup.isInitialized) this.dispatchGroup = RefCountedCallback()

    // Captures the view parameter, not the field, so onDetach does not clear the view that
    // dismissView is called on.
    dispatchGroup.setCallback {
      view.dismissView()
    }
  }

  fun onDetach() {
    this.view = null
  }

  fun register(registerModel: RegisterModel) {
    view?.showLoading()
    dispatchGroup.acquire()

    api.register(registerModel) { user, status ->
      Handler(Looper.getMainLooper()).post {
        if (status.isSuccess) {
          view?.onRegisterSuccess()
        }
        else if (!status.isCanceled)
          view?.showError(status)
        dispatchGroup.release()
      }
    }
  }

  fun resetPassword(username: String) {
    view?.showLoading()
    dispatchGroup.acquire()

    api.resetPassword(username) { message, status ->
      Handler(Looper.getMainLooper()).post {
        if (status.isSuccess) {
          view?.onResetSuccess(message)
        }
        else if (!status.isCanceled)
          view?.showError(status)
        dispatchGroup.release()
      }
    }
  }

}
