package id.dorbedor.digiapp.screen.main.credit

import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.StatusResponse

/** The top-up amount screen, as CreditTopUpPresenter reports to it. */
interface CreditTopUpInterface {
    fun showProgress()
    fun hideProgress()
    /**
     * Gets the billing issued for the requested amount.
     */
    fun showTopUpTicket(billing: Billing)
    fun showError(statusResponse: StatusResponse)
}
