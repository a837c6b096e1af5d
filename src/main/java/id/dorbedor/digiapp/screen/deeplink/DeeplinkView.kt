/*
 * Receives the deeplink presenter's progress toggles and the success or failure outcome of a
 * receipt lookup.
 */
package id.dorbedor.digiapp.screen.deeplink

import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse

interface DeeplinkView {
    fun showProgress()
    fun hideProgress()
    fun showFailure(statusResponse: StatusResponse)
    fun showSuccess(data: POSTransaction)
}
