/*
 * Opens a screen that lists the products passed in the intent. A search box filters the list as
 * the user types, and tapping a product opens its detail screen. newIntent writes the extras that
 * initBundle reads back under the same keys. onCreate calls initBundle before initView because the
 * adapter and the click handler use listProduct and outlet.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.screen.main.outlet.detailproduct.DetailProductView
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

class ProductListView : DigiAppActivity() {

    private lateinit var adapter: ProductSearchAdapter
    private lateinit var listProduct: ArrayList<POSProduct>
    private lateinit var outlet: POSOutlet

    companion object {
        /**
         * listProduct and posOutlet are stored as Parcelable extras, and isRecent defaults to
         * true.
         */
        fun newIntent(context: Context, listProduct: ArrayList<POSProduct>, posOutlet:POSOutlet, isRecent:Boolean = true): Intent {
            return Intent(context, ProductListView::class.java).apply {
                putExtra("product_list", listProduct)
                putExtra("is_recent", isRecent)
                putExtra("outlet", posOutlet)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        initBundle()
        initView()
    }
    private fun initBundle() {
        // Missing extras fall back to an empty list and a default POSOutlet, so the screen still
        // opens.
        listProduct = intent.getParcelableArrayListExtra("product_list") ?: arrayListOf()
        val isRecent = intent.getBooleanExtra("is_recent",true)
        outlet = intent.getParcelableExtra("outlet") ?: POSOutlet()
    }

    private fun initView() {
        initToolbar(
            findViewById<Toolbar>(R.id.toolbar),
            findViewById<TextView>(R.id.lblToolbarTitle),
            getStringRes(R.string.beranda_recent_order), ContextCompat.getDrawable(this, R.drawable.ic_back), false)

        val searchText = findViewById<EditText>(R.id.search_edit_text)
        searchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(search: Editable?) {
                // Each edit passes the box's full current text to the adapter, so clearing the box
                // passes an empty string.
                adapter.filter(search.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        val recyclerView: RecyclerView = findViewById(R.id.rv_recent)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Tells the RecyclerView that its own size does not depend on adapter content, so
        // filtering the rows does not change it.
        recyclerView.setHasFixedSize(true)
        adapter =  ProductSearchAdapter(listProduct,object :ProductSearchAdapter.OnProductClickListener{
            override fun onProductClick(item: POSProduct) {
                // The outlet read in initBundle is passed along with the tapped product to the
                // detail screen.
                startActivity(DetailProductView.newIntent(this@ProductListView,item,outlet))
            }
        })
        recyclerView.adapter = adapter

    }

}
