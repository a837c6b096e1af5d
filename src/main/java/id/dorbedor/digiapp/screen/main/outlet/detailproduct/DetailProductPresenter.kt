/*
 * Fetches one product for an outlet through BackendApi, marks it invalid when it is not sold under
 * the outlet's selected order method, and hands it to the attached view on the main thread.
 * onAttach must run first, because it creates the api and the ref-counted group. Each fetch
 * acquires the group before the request and releases it once the result is handled, and the
 * group's callback ends the progress indicator on the view.
 */
package id.dorbedor.digiapp.screen.main.outlet.detailproduct

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.RefCountedCallback
import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.shared.supportclasses.getOrderMethodByCode
import org.json.JSONArray

class DetailProductPresenter(private val context: Context) {

  private var view: DetailProductInterface? = null
  private var api: BackendApi? = null

  /**
   * Counts fetches that are still in flight; its callback, set in onAttach, calls onFinishProgress
   * on the view.
   */
  private var dispatchGroup: RefCountedCallback? = null

  fun getProduct(outlet: POSOutlet, product: POSProduct) {
    view?.onProgress()
    dispatchGroup?.acquire()
    val listProductId = JSONArray()
    listProductId.put(product.id)
    // The request is filtered by a one-element JSON array that holds only the given product's id.
    api?.getProducts(outlet, 1, "", "", 10, listProductId, { data: POSDataModel, _: Int, status: StatusResponse ->
      Handler(Looper.getMainLooper()).post {
        if (status.isSuccess) {
          val tempListProduct = ArrayList<POSProduct>()
          for (p in data.listProduct) {
            if (p.isUseSalesType) {
              // a product is only valid if it is sold under the outlet's selected order method
              var isValid = false
              for (s in p.listSalesType) {
                if (s.code == getOrderMethodByCode(outlet.selectedOrderMethod).salesCode) {
                  isValid = true
                  break
                }
              }
              if (!isValid) {
                p.isValid = false
                tempListProduct.add(p)
              } else tempListProduct.add(p)
            } else tempListProduct.add(p)
          }
          // Only an exact single match is returned; zero or several results give the view an empty
          // POSProduct() instead.
          view?.onSuccessGetProduct(if (tempListProduct.size == 1) tempListProduct[0] else POSProduct())
        } else {
          // Canceled requests end silently, with no failure callback.
          if (!status.isCanceled) view?.onFailed(status)
        }
        // Runs on success and on failure alike, which balances the acquire made before the
        // request.
        dispatchGroup?.release()
      }
    })
  }

  fun onAttach(view: DetailProductInterface) {
    this.view = view
    if (api == null) api = BackendApi(context)
    if (dispatchGroup == null) {
      dispatchGroup = RefCountedCallback()
    }
    // Later attaches reuse the existing group and point its callback at the view passed last.
    dispatchGroup?.setCallback { view.onFinishProgress() }
  }

  fun onDetach() {
    view = null
  }
}
