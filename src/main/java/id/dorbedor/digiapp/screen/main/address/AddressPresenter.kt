/*
 * Adds, lists, deletes and sets the default delivery address through BackendApi, and reports each
 * result to the attached AddressInterface. All four requests follow the same pattern: show
 * loading, acquire dispatchGroup, then post the API result to the main looper. There the success
 * view method or showError runs, and the count is released on every path, canceled requests
 * included. onAttach must come first, since api and dispatchGroup are lateinit. onDetach only
 * nulls the view, so requests still in flight finish and release silently.
 */
package id.dorbedor.digiapp.screen.main.address

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.callbacks.BackendApi

class AddressPresenter(private val context: Context) {
    private lateinit var api: BackendApi
    private lateinit var dispatchGroup: RefCountedCallback
    private var view: AddressInterface? = null

    fun addAddress(address: Address) {
        view?.showLoading()
        dispatchGroup.acquire()

        // The view receives the address returned by the API, not the one passed in.
        api.addAddress(address) { newAddress, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showAddAddressSuccess(newAddress)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun loadAllAddress() {
        view?.showLoading()
        dispatchGroup.acquire()

        api.getAllAddresses { list, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showAllAddresses(list)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun deleteAddress(address: Address) {
        view?.showLoading()
        dispatchGroup.acquire()

        // The first callback value is handed to showDeleteAddressSuccess unchanged.
        api.removeAddress(address) { status_object, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showDeleteAddressSuccess(status_object)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun onAttach(view: AddressInterface) {
        this.view = view
        // Each attach replaces the API client. Requests already started keep using the client they
        // were issued on.
        api = BackendApi(context)
        // The counter is kept across attaches, so requests in flight still hold its count.
        if (!this::dispatchGroup.isInitialized) dispatchGroup = RefCountedCallback()
        // The lambda captures the view passed to this attach, so hiding loading targets that view
        // even after onDetach clears the field.
        dispatchGroup.setCallback {
            hideLoadingView(view)
        }
    }

    fun onDetach() {
        view = null
    }

    fun setDefaultAddress(address: Address) {
        view?.showLoading()
        dispatchGroup.acquire()

        // The lambda parameter address shadows the method parameter, so showSetDefaultSuccess gets
        // the API's returned address.
        api.setDefaultAddress(address) { address, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showSetDefaultSuccess(address)
                } else if (!status.isCanceled) {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    private fun hideLoadingView(view: AddressInterface) {
        view.hideLoading()
    }
}
