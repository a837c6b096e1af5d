/*
 * Loads pages of account history for an attached view and delivers results on the main thread.
 * onAttach must come first: it sets the view and lazily creates the API client and a
 * reference-counted group whose callback calls onFinishProgress. Each getRiwayat call acquires the
 * group before the request and releases it after the result is delivered.
 */
package id.dorbedor.digiapp.screen.main.credit.riwayat

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import app.prefs2.getUser
import id.dorbedor.digiapp.model.callbacks.BackendApi

class RiwayatDigicreditPresenter(private val context: Context) {
    private var view: RiwayatDigicreditInterface? = null
    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    fun onAttach(view: RiwayatDigicreditInterface) {
        this.view = view
        if (api == null) {
            api = BackendApi(context)
        }
        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // Set on every attach, so the view attached last gets onFinishProgress.
        dispatchGroup?.setCallback { view.onFinishProgress() }
    }

    fun onDetach() {
        // After detaching, results still in flight reach no view, but the group is still released.
        view = null
    }

    fun getRiwayat(page: Int) {
        val user = getUser(context)
        // Without a token no request is made and the view gets no progress call.
        if (user.token.isEmpty()) return

        view?.onProgress()

        dispatchGroup?.acquire()
        api?.getAccountHistory(page) { data, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessGetRiwayat(data)
                } else {
                    // A canceled request is not reported as a failure, yet the release below still
                    // runs.
                    if (!status.isCanceled) {
                        view?.onFailed(status)
                    }
                }
                dispatchGroup?.release()
            }
        }
    }
}
