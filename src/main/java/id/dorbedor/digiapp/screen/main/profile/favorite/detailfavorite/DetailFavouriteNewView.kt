/*
 * Activity that opens one favourite at an outlet. It asks the presenter for the outlet's menu,
 * limited to the favourite's product ids, and lists the favourite items that menu still contains
 * with their saved quantities. Pressing order again saves each listed product with the outlet,
 * opens the cart and closes this screen. The presenter reports through onSuccessGetMenu, onFailed
 * and the progress callbacks.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite.detailfavorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs2.saveOrder
import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.cart.CartView
import id.dorbedor.digiapp.screen.main.outlet.ProductSearchAdapter
import id.dorbedor.digiapp.shared.supportclasses.getSelectedProduct
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R
import org.json.JSONArray

/**
 * One favourite order: the items the outlet still sells for the chosen order method, and a button
 * that puts them in the cart again.
 */
class DetailFavouriteNewView : DigiAppActivity(), DetailFavoriteInterface {

    companion object {
        /**
         * Stores the outlet and favourite under the keys onCreate reads back.
         */
        fun newIntent(context: Context, outlet: POSOutlet, favorite: POSFavorite, productList: ArrayList<POSProduct>): Intent =
            Intent(context, DetailFavouriteNewView::class.java)
                .putExtra("outlet", outlet)
                .putExtra("favorite", favorite)
                .putExtra("product_list", productList)
    }

    private lateinit var presenter: DetailFavoritPresenter
    private var outlet = POSOutlet()
    private var favorite = POSFavorite()
    /**
     * Starts empty and is filled only by onSuccessGetMenu. Pressing order again before the menu
     * arrives saves nothing.
     */
    private val products = arrayListOf<POSProduct>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_favorite)
        outlet = intent.getParcelableExtra("outlet") ?: POSOutlet()
        favorite = intent.getParcelableExtra("favorite") ?: POSFavorite()
        initToolbar(findViewById<Toolbar>(R.id.toolbar), favorite.title.ifEmpty { favorite.receiptCode },
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        findViewById<RecyclerView>(R.id.rvFavoriteProduct).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btnOrderAgain).setOnClickListener {
            // saveOrder is called once for each listed product, each time with this outlet.
            products.forEach { saveOrder(this, it, outlet) }
            startActivity(CartView.newIntent(this))
            // Finishing removes this screen, so going back from the cart does not return here.
            finish()
        }
        presenter = DetailFavoritPresenter(this)
        presenter.onAttach(this)
        // The favourite's product ids go to the presenter as a JSONArray, in item order with
        // duplicates kept.
        presenter.getMenuOutlet(outlet, JSONArray(favorite.items.map { it.productId }))
    }

    override fun onSuccessGetMenu(data: POSDataModel) {
        if (isFinishing) return
        // Only ids are compared; a favourite item whose product is missing from the returned menu
        // is dropped.
        val ids = data.listProduct.map { it.id }
        // Cleared first, so a repeated result does not duplicate rows.
        products.clear()
        // Example: a favourite of 2x A and 1x B, where the menu returns only A, yields one
        // product, A with qty 2. The qty comes from the favourite, not from the menu.
        favorite.items.filter { it.productId in ids }.forEach { item ->
            products.add(getSelectedProduct(item).apply { qty = item.qty })
        }
        // A new adapter is set on each result, and row taps do nothing. ProductSearchAdapter
        // copies the list, so later changes to products do not reach the rows shown.
        findViewById<RecyclerView>(R.id.rvFavoriteProduct).adapter = ProductSearchAdapter(products, object : ProductSearchAdapter.OnProductClickListener {
            override fun onProductClick(item: POSProduct) {}
        })
        // When no favourite item is still on the menu, the button is disabled.
        findViewById<Button>(R.id.btnOrderAgain).isEnabled = products.isNotEmpty()
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showMessageDialog(this, statusResponse.message)
    }

    override fun onProgress() = showProgress()

    override fun onFinishProgress() = hideProgress()
}
