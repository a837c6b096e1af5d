/*
 * Loads an outlet's menu, favorites and recent orders through BackendApi and passes the results to
 * an attached OutletInterface. onAttach must run first: until it does, api and dispatchGroup are
 * null and every api?. call does nothing. Each response is reposted to the main looper, and errors
 * reach the view unless they are canceled. Recent orders take two requests: first the transaction
 * history, then a product lookup for the items in those transactions.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.content.Context
import android.os.Looper
import app.prefs2.getUser
import app.prefs2.saveMerchant
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getOrderMethodByCode
import org.json.JSONArray

class OutletPresenter(private val context: Context) {

    private var view: OutletInterface? = null
    private var api: BackendApi? = null
    private var dispatchGroup: RefCountedCallback? = null

    /**
     * Marks products invalid when none of their sales types match the outlet's selected order
     * method, but keeps them in the list, whereas getMenuOutlet drops them.
     */
    private fun validateRecentOrder(outlet : POSOutlet, listTransaction : ArrayList<POSTransaction>) {

        val transactionIds = JSONArray()

        // Items in the HIDDEN category (any letter case) and preorder items are skipped.
        val items = listTransaction
            .flatMap { it.items }
            .filter { !it.category.equals("HIDDEN", true) }
            .filter { !it.isPreorder }

        // distinctBy keeps the first occurrence, so items A, B, A, C give ids A, B, C.
        val editedItems = items.distinctBy { it.productId }

        // Each put appends an id to transactionIds in first-seen order, and that order drives the
        // sort below.
        val lastTransactionIds = editedItems.map { transactionIds.put(it.productId) }
        // Requests page 1 with an empty filter and category, passing the id count and the id
        // array.
        api?.getProducts(outlet, 1, "", "", transactionIds.length(), transactionIds) { posMerchantOutlet, _, error ->

            android.os.Handler(Looper.getMainLooper()).post {
                if (error.isSuccess) {
                    val listFiltered = posMerchantOutlet.listProduct.map {product ->
                        if (product.isUseSalesType) {
                            val isDineIn = product.listSalesType.any {
                                it.code == outlet.selectedOrderMethod.getOrderMethodByCode().salesCode
                            }
                            if (!isDineIn) {
                                product.isValid = false
                                product
                            } else {
                                product
                            }
                        } else {
                            product
                        }
                    }

                    // product id -> position in the recent transactions, used to keep their order
                    val map = transactionIds.let { arr ->
                        (0 until arr.length()).map { arr.getString(it) }.withIndex().associate { it.value to it.index }
                    }

                    // With A, B, C the map is A to 0, B to 1 and C to 2. Products whose id is not
                    // in the map get a null key, and sortedBy places null keys first.
                    view?.showRecentOrder(listTransaction, ArrayList(listFiltered.sortedBy { map[it.id] }))
                } else {
                    if (!error.isCanceled) {
                        view?.showError(error)
                    }
                }
            }
        }
    }

    fun getFavorite(posOutlet: POSOutlet) {

        val user = getUser(context)
        // Users without a token get no favorites request.
        if (user.token.isEmpty()) return

        api?.getFavorites(posOutlet) { list, error ->
            android.os.Handler(Looper.getMainLooper()).post {
                if (error.isSuccess) {
                    view?.showFavorite(list)
                } else {
                    if (!error.isCanceled) {
                        view?.showError(error)
                    }
                }
            }
        }
    }

    fun getMenuOutlet(
        posOutlet: POSOutlet,
        page: Int,
        filter: String,
        category: String,
        isNeedShowProgress: Boolean
    ) {
        // Only loads that show progress clear the cache, show loading and acquire a count on
        // dispatchGroup.
        if (isNeedShowProgress) {
            api?.clearCache()
            view?.showLoading()
            dispatchGroup?.acquire()
        }

        // The request uses page + 1, so page 0 fetches page 1.
        api?.getProducts(posOutlet, page + 1, filter, category) { posMerchantOutlet, productCount, error ->
            android.os.Handler(Looper.getMainLooper()).post {
                if (error.isSuccess) {
                    // Copies the order method onto the returned outlet, because the response does
                    // not carry the caller's selection.
                    posMerchantOutlet.posOutlet.selectedOrderMethod = posOutlet.selectedOrderMethod
                    context.saveMerchant(posMerchantOutlet.posMerchant)
                    val listProduct = ArrayList<POSProduct>()
                    // A product with sales types is kept only if one of them matches the selected
                    // method's salesCode; other products are always kept.
                    posMerchantOutlet.listProduct.forEach { product ->
                        if (product.isUseSalesType) {
                            val isDineIn = product.listSalesType.any {
                                it.code == posOutlet.selectedOrderMethod.getOrderMethodByCode().salesCode
                            }
                            if (isDineIn) {
                                listProduct.add(product)
                            }
                        } else {
                            listProduct.add(product)
                        }
                    }
                    posMerchantOutlet.posOutlet.merchantName = posOutlet.merchantName
                    posMerchantOutlet.posOutlet.merchantCategory = posMerchantOutlet.posMerchant.merchantCategory
                    AppLogger.log("validateProduct", posMerchantOutlet.posOutlet.merchantCategory)
                    posMerchantOutlet.listProduct = listProduct
                    view?.showMenuOutlet(posMerchantOutlet, productCount)
                } else {
                    if (!error.isCanceled) {
                        view?.showError(error)
                    }
                }

                // Runs after both success and error, so each acquire above has a matching release.
                if (isNeedShowProgress) {
                    dispatchGroup?.release()
                }
            }
        }
    }

    fun getRecentOrder(posOutlet: POSOutlet) {

        val user = getUser(context)
        if (user.token.isEmpty()) return

        api?.getTransactionHistory(posOutlet, 1, false, -1) { list, error ->
            android.os.Handler(Looper.getMainLooper()).post {
                if (error.isSuccess) {
                    // Chains into the product lookup on the main thread.
                    validateRecentOrder(posOutlet, list)
                } else {
                    if (!error.isCanceled) {
                        view?.showError(error)
                    }
                }
            }
        }
    }

    fun onAttach(view: OutletInterface) {
        this.view = view

        // api and dispatchGroup outlive onDetach and are reused when a view attaches again.
        if (api == null) {
            api = BackendApi(context)
        }

        if (dispatchGroup == null) {
            dispatchGroup = RefCountedCallback()
        }
        // Set on every attach; hides loading on the view attached last once acquired work is
        // released.
        dispatchGroup?.setCallback {
            view.hideLoading()
        }
    }

    /**
     * Requests still in flight complete, but their view?. calls do nothing while no view is
     * attached.
     */
    fun onDetach() {
        view = null
    }

}
