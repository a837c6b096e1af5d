/*
 * Callbacks an auth presenter makes on its screen. SignUpView implements it and leaves the change
 * and reset callbacks empty.
 */
package id.dorbedor.digiapp.screen.auth

import id.dorbedor.digiapp.model.StatusResponse

interface AuthInterface {
    fun onAttach()
    fun onDetach()
    fun showLoading()
    fun dismissView()
    fun showError(statusResponse: StatusResponse)
    fun onLoginSuccess()
    fun onChangeSuccess()
    fun onRegisterSuccess()
    fun onResetSuccess(message: String)
}
