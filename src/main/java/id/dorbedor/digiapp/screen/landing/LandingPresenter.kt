/*
 * Loads the user's addresses and the nearby outlets for the landing screen, and hands the results
 * to the attached LandingInterface. Each load shows loading, acquires dispatchGroup, then posts
 * the API result to the main looper, where the view is updated and the group is released on both
 * success and failure. onAttach must run before any load, because api and dispatchGroup are
 * lateinit. After onDetach the view is null, so late results are dropped, but each one still
 * releases its count.
 */
package id.dorbedor.digiapp.screen.landing

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.callbacks.BackendApi

class LandingPresenter(private val context: Context) {
    private var view: LandingInterface? = null
    private lateinit var api: BackendApi
    private lateinit var dispatchGroup: RefCountedCallback

    fun loadAllAddress() {
        view?.showLoading()
        dispatchGroup.acquire()

        api.getAllAddresses { list, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    // If no address in the list is marked default, an empty Address() is passed to
                    // the view instead.
                    var addressDefault = Address()
                    // The first default found wins. For example, in [A, B(default), C(default)]
                    // the view receives B.
                    for (address in list) {
                        if (address.isDefault) {
                            addressDefault = address
                            break
                        }
                    }
                    view?.showAddresses(addressDefault, list)
                    // The outlet load that showAddresses starts holds the count, so loading stays
                    // shown until the outlets arrive.
                    dispatchGroup.release()
                } else {
                    // A canceled request still releases its count below, but shows no error.
                    if (!status.isCanceled) {
                        view?.showError(status)
                    }
                    dispatchGroup.release()
                }
            }
        }
    }

    fun loadNearbyOutlet(page: Int) {
        view?.showLoading()
        dispatchGroup.acquire()

        api.getNearbyOutlets(page, "") { list, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    // The order methods offered are those of every outlet found, each listed once.
                    val listOrderMethod = arrayListOf<String>()
                    // This keeps first-seen order. For example, outlets offering [x, y] and [y, z]
                    // give [x, y, z].
                    list.forEach { outlet ->
                        outlet.salesTypes.forEach { if (!listOrderMethod.contains(it)) listOrderMethod.add(it) }
                    }
                    view?.onSuccessGetOutlet(ArrayList(list.map { it.toPOSOutlet() }), listOrderMethod, status)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun onAttach(view: LandingInterface) {
        this.view = view
        // A new BackendApi is built on every attach.
        api = BackendApi(context)
        // The counter is kept across attaches, so requests in flight still hold its count.
        if (!this::dispatchGroup.isInitialized) dispatchGroup = RefCountedCallback()
        // The runnable captures the view given to this attach, not the field, so it keeps calling
        // hideLoading on that view even after onDetach.
        dispatchGroup.setCallback(Runnable { hideLoadingView(view) })
    }

    fun onDetach() {
        view = null
    }


    private fun hideLoadingView(view: LandingInterface) {
        view.hideLoading()
    }
}
