/*
 * Runs favorite fetch and delete requests through BackendApi and hands each result to the attached
 * FavoriteInterface on the main thread. Each request first checks the stored user token, calls the
 * view's onFinishProgress and acquires the shared RefCountedCallback. The posted result handler
 * notifies the view and then releases the group. onAttach must run before either request method,
 * because it sets the lateinit api and group and registers view.onProgress as the group's
 * callback.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite

import android.content.Context
import android.os.Handler
import android.os.Looper

import app.prefs2.getUser
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.callbacks.BackendApi

/**
 * Class from Favorite Presenter
 * This class handling business process from favorite view with model
 */
class FavoritePresenter(private val context: Context) {

    /**
     * Nullable so that results arriving after onDetach are dropped by the safe calls instead of
     * reaching a detached screen.
     */
    private var view: FavoriteInterface? = null
    private lateinit var api: BackendApi

    private lateinit var dispatchGroup: RefCountedCallback

    fun deleteFavorite(favoriteId: String) {
        val user = getUser(context)
        // With an empty token the request is skipped silently: no progress call, no acquire and no
        // view callback.
        if (user.token.isEmpty()) {
            return
        }

        view?.onFinishProgress()
        dispatchGroup.acquire()
        api.deleteFavorite(favoriteId) { statusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (statusResponse.isSuccess) {
                    view?.onSuccessDeleteFavorite(statusResponse)
                } else if (!statusResponse.isCanceled) {
                    view?.onFailed(statusResponse)
                }
                // Every branch reaches this release, so each acquire is matched once, on the main
                // thread.
                dispatchGroup.release()
            }
        }
    }

    fun getFavorite(posOutlet: POSOutlet) {
        if (getUser(context).token.isEmpty()) return

        view?.onFinishProgress()
        dispatchGroup.acquire()
        api.getFavorites(posOutlet) { list, statusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (statusResponse.isSuccess) {
                    view?.onSuccessGetFavorite(list)
                } else if (!statusResponse.isCanceled) {
                    view?.onFailed(statusResponse)
                }
                dispatchGroup.release()
            }
        }
    }

    /**
     * Support Methods
     */

    fun onAttach(view: FavoriteInterface) {
        this.view = view
        api = BackendApi(context)

        // A new API is created on each attach; the group is kept, so pending requests release
        // the group they acquired.
        if (!this::dispatchGroup.isInitialized) dispatchGroup = RefCountedCallback()
        // Re-registered on every attach so that the callback targets the view passed in most
        // recently.
        dispatchGroup.setCallback { view.onProgress() }
    }

    fun onDetach() {
        this.view = null
    }
}
