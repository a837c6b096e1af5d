/*
 * Loads the products of a favorite outlet for the detail screen and keeps only those usable with
 * the outlet's selected order method. onAttach stores the view, creates the backend client and
 * gives the ref-counted callback a handler that calls onFinishProgress. getMenuOutlet acquires
 * that counter, requests the products and handles the reply on the main looper. The reply path
 * saves the merchant, filters the list, reports success or a non-canceled failure, and then
 * releases the counter.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite.detailfavorite

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs2.saveMerchant
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.shared.supportclasses.getOrderMethodByCode
import org.json.JSONArray

/**
 * Presenter for the detail favorite screen; onAttach must run before getMenuOutlet, since api and
 * dispatchGroup are lateinit and throw if read earlier.
 */
class DetailFavoritPresenter(private val context: Context) {

    private lateinit var api: BackendApi
    private lateinit var dispatchGroup: RefCountedCallback

    private var view: DetailFavoriteInterface? = null

    fun onAttach(view: DetailFavoriteInterface) {
        this.view = view
        this.api = BackendApi(context)
        this.dispatchGroup = RefCountedCallback()
        // This lambda captures the view passed to onAttach, not the nullable field.
        this.dispatchGroup.setCallback {
            view.onFinishProgress()
        }
    }

    fun getMenuOutlet(posOutlet: POSOutlet, arrayItem: JSONArray) {
        view?.onProgress()

        // Each acquire here is paired with the release at the end of the posted block, and both
        // the success and failure branches reach that release.
        dispatchGroup.acquire()
        // The limit equals the number of requested ids, so five ids give page 1 with limit 5.
        api.getProducts(
            posOutlet = posOutlet,
            page = 1,
            filter = "",
            category = "",
            limit = arrayItem.length(),
            productIds = arrayItem
        ) { data, productCount, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    // Copies the caller's selected order method onto the returned outlet.
                    data.posOutlet.selectedOrderMethod = posOutlet.selectedOrderMethod

                    saveMerchant(context, data.posMerchant)

                    val listProduct = arrayListOf<POSProduct>()
                    data.listProduct.map {
                        // Products that use sales types are kept only if one of their codes
                        // matches the selected method's sales code, so a product with codes A and
                        // B stays under a method mapped to B and is dropped under one mapped to C.
                        // Other products are always kept.
                        when(it.useSalesType) {
                            true -> {
                                val salesType = it.listSalesType
                                var useProduct = false
                                for (detailSales in salesType) {
                                    if (detailSales.code == getOrderMethodByCode(posOutlet.selectedOrderMethod).salesCode) {
                                        useProduct = true
                                        break
                                    }
                                }
                                if (useProduct) listProduct.add(it)
                            }
                            false -> listProduct.add(it)
                        }
                    }

                    // setting new list product
                    data.listProduct = listProduct
                    view?.onSuccessGetMenu(data)
                } else {
                    // Canceled requests end silently, with no onFailed call.
                    when(status.isCanceled) {
                        false -> {
                            view?.onFailed(status)
                        }
                        true -> {}
                    }
                }

                dispatchGroup.release()
            }
        }
    }
}
