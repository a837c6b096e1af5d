/*
 * Connects the home screen view to the backend client: each public method starts a request, posts
 * the reply to the main thread, and gives the view either the data or any failure that was not a
 * cancel. onAttach must run before any loader, because it creates the client and the shared
 * RefCountedCallback; until then every request is skipped by the null-safe calls. Loaders that
 * show progress call onProgress and acquire the shared counter, then release it once the reply is
 * handled. The callback that onAttach registers on that counter calls onFinishProgress on the
 * view. Several loaders return at once when the stored user token is empty.
 */
package id.dorbedor.digiapp.screen.main.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.getUser
import com.google.android.gms.maps.model.LatLng
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.callbacks.BackendApi

class HomePresenter(private val context: Context) {

    /**
     * Created once and kept after onDetach, so a later onAttach reuses the same client.
     */
    private var api: BackendApi? = null
    private var view: HomeInterface? = null
    /**
     * One counter is shared by every loader, so requests that run at the same time are tracked
     * together rather than each on its own.
     */
    private var dispatchGroup: RefCountedCallback? = null

    fun onAttach(view: HomeInterface) {
        this.view = view
        if (api == null)
            api = BackendApi(context)
        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // The callback is set on every attach, so it reaches the view passed last.
        dispatchGroup?.setCallback {
            view.onFinishProgress()
        }
    }

    fun onDetach() {
        // Only the view is cleared, so replies that arrive later go to a null view and are
        // dropped, while releases on the counter still happen.
        view = null
    }

    fun getHotPromo(page: Int = 1, needShowProgress: Boolean = true) {
        // Without a token, nothing is requested and no progress is shown.
        if (getUser(context).token.isEmpty()) return

        if (needShowProgress) {
            view?.onProgress()
            dispatchGroup?.acquire()
            // The first page of nearby outlets loads alongside the promos under this one acquire;
            // with showProgress false, getPromo neither acquires nor releases.
            getPromo(1, showProgress = false)
        }
        // The caller's page applies only to hot promos; the outlets started above always ask for
        // page 1.
        api?.getHotPromos(page) { promoBanners, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessGetHotPromo(promoBanners)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
            }
            // Unlike the other loaders, this release runs on the thread the client calls back on,
            // not in the posted block, so it can happen before the banners reach the view.
            if (needShowProgress)
                dispatchGroup?.release()
        }
    }

    fun getStaticBanner() {
        if (getUser(context).token.isEmpty()) return
        api?.getStaticBanner { staticBanners, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessStaticBanner(staticBanners)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
            }
        }
    }

    fun getMenuCategory() {
        view?.onProgress()
        dispatchGroup?.acquire()
        // This request always counts toward progress, with no flag to turn it off.
        api?.getMenuCategories { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    val categories = ArrayList<MenuCategory>()
                    // Only enabled categories pass, in the order received; if none are enabled the
                    // view gets an empty list.
                    for (menuCategory in response) {
                        if (menuCategory.isEnable)
                            categories.add(menuCategory)
                    }
                    view?.onSuccessMenuCategory(categories)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                dispatchGroup?.release()
            }
        }
    }

    fun getPromo(page: Int = 1, filter: String = "", showProgress: Boolean = true) {
        // Callers that pass false, such as getHotPromo, leave progress and the counter untouched.
        if (showProgress) {
            view?.onProgress()
            dispatchGroup?.acquire()
        }
        api?.getNearbyOutlets(page, filter) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessGetOutlet(response)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                // The release is under the same flag as the acquire, so each acquire is matched by
                // one release.
                if (showProgress)
                    dispatchGroup?.release()
            }
        }
    }

    fun getPromoOutlet(outletId: Int) {
        view?.onProgress()
        dispatchGroup?.acquire()
        api?.getOutletPromos(outletId) { promos, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessGetPromoOutlet(promos)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                dispatchGroup?.release()
            }
        }
    }

    fun outletByCategory(page: Int, filter: String, menuCategory: MenuCategory) {
        view?.onProgress()
        dispatchGroup?.acquire()
        // The category object is passed to the client as it is; the page and filter are forwarded
        // unchanged.
        api?.getOutletsByCategory(page, filter, menuCategory) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessGetOutletByCategory(response)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                dispatchGroup?.release()
            }

        }
    }

    fun getRecentOrder() {
        if (getUser(context).token.isEmpty()) return
        // Pre-order periods are requested alongside the history, and each reply reaches the view
        // on its own.
        getPreOrderPeriod()
        api?.getTransactionHistory(POSOutlet(), 1, limit = -1) { transactions, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    // one recent order per outlet, at most five outlets
                    val recentOrders = ArrayList<POSItemTransaction>()
                    val outletNames = ArrayList<String>()
                    for (trans in transactions) {
                        // Keeps the first transaction per outletName in the order returned. For
                        // outlets A, A, B, C, D, E, F, the entries kept are A, B, C, D, E; the
                        // second A and F are skipped.
                        if (!outletNames.contains(trans.outletName) && outletNames.size < 5) {
                            val pos: POSItemTransaction
                            if (trans.items.isNotEmpty()) {
                                pos = trans.items[0]
                            } else {
                                // A transaction with no items still gives an entry, an empty item,
                                // so its outlet can be shown.
                                pos = POSItemTransaction()
                            }
                            // When the item comes from trans.items, this sets outlet on that same
                            // object, so the full transactions list passed below carries the
                            // change too.
                            pos.outlet = trans.outlet
                            recentOrders.add(pos)
                            outletNames.add(trans.outletName)
                        }
                    }
                    // The view gets both the short per-outlet list and the complete history.
                    view?.onRecentOrder(recentOrders, transactions)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
            }
        }
    }

    private fun getPreOrderPeriod() {
        api?.getPreOrderPeriods { preOrderPeriods, days, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessPreOrderPeriod(preOrderPeriods, days)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
            }
        }
    }

    /**
     * Progress is off by default, so the counter is acquired and released only when the caller
     * asks for it.
     */
    fun getGeoAddress(latLng: LatLng, needShowProgress: Boolean = false) {
        if (needShowProgress) {
            view?.onProgress()
            dispatchGroup?.acquire()
        }
        api?.getGeocode(latLng) { address, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessGetGeoAddress(address)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                if (needShowProgress)
                    dispatchGroup?.release()
            }
        }
    }

    /**
     * Uses the same opt-in progress rule as getGeoAddress.
     */
    fun getTransactionMobile(receiptCode: String, needShowProgress: Boolean = false) {
        if (needShowProgress) {
            view?.onProgress()
            dispatchGroup?.acquire()
        }
        api?.getTransactionByReceipt(receiptCode) { transaction, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessTransactionMobile(transaction)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                if (needShowProgress)
                    dispatchGroup?.release()
            }
        }
    }

    fun getAllAddress() {
        view?.onProgress()
        dispatchGroup?.acquire()
        api?.getAllAddresses { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    // When no address is marked default, a new Address() is sent in its place. If
                    // several are marked, the first in the response is used.
                    var default = Address()
                    for (add in response) {
                        if (add.isDefault) {
                            default = add
                            break
                        }
                    }
                    // The full response goes with the chosen default, so the view can list every
                    // address.
                    view?.onSuccessGetAllAddress(default, response)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
                dispatchGroup?.release()
            }
        }
    }

    fun getOnGoingTransaction() {
        if (getUser(context).token.isEmpty()) return
        // No progress is shown and the counter is untouched, so this load runs silently.
        api?.getOngoingTransactions { transactions, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onSuccessOngoingTransaction(transactions)
                } else if (!status.isCanceled) {
                    view?.onFailed(status)
                }
            }
        }
    }

}
