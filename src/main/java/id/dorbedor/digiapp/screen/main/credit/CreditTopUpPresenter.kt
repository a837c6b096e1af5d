/*
 * Sends a top-up request built from a JSON bank-info object and shows the returned ticket or the
 * error on the attached view. onAttach creates a new BackendApi each time but keeps one
 * RefCountedCallback, whose callback hides progress on the latest view. topUpRequestTicket
 * acquires the group before calling the API and releases it on the main thread after handling the
 * result. Both fields are lateinit, so onAttach must run before the first request.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.baseapp.ui.base.BasePresenter
import id.dorbedor.digiapp.model.callbacks.BackendApi
import org.json.JSONObject

class CreditTopUpPresenter(private val context: Context) : BasePresenter<CreditTopUpInterface> {
    private lateinit var dispatchGroup: RefCountedCallback


    private lateinit var api: BackendApi
    private var view: CreditTopUpInterface? = null

    override fun onAttach(view: CreditTopUpInterface) {
        this.view = view
        api = BackendApi(context)
        // The group is kept across attaches, so releases of earlier requests balance their
        // acquires.
        if (!this::dispatchGroup.isInitialized) dispatchGroup = RefCountedCallback()
        dispatchGroup.setCallback { view.hideProgress() }
    }

    override fun onDetach() {
        view = null
    }

    fun topUpRequestTicket(bankInfoParam: JSONObject) {
        view?.showProgress()
        dispatchGroup.acquire()

        api.requestTopUp(bankInfoParam) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showTopUpTicket(response)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                // This runs whether the result succeeded, failed or was canceled, matching the
                // acquire above.
                dispatchGroup.release()
            }
        }
    }
}
