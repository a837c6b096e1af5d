/*
 * Callbacks a history screen implements for the presenter: a loaded page, a failure, and progress
 * start and finish.
 */
package id.dorbedor.digiapp.screen.main.credit.riwayat

import id.dorbedor.digiapp.model.AccountHistory
import id.dorbedor.digiapp.model.StatusResponse

interface RiwayatDigicreditInterface {
    fun onFailed(statusResponse: StatusResponse)
    fun onSuccessGetRiwayat(data: AccountHistory)
    fun onProgress()
    fun onFinishProgress()
}
