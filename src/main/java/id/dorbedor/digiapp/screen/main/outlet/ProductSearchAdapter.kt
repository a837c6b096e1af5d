/*
 * Lists products and narrows them by name. The constructor keeps one copy of the given list as the
 * full set and passes another copy to the base class as the shown list. Each filter call rebuilds
 * the shown list from the full set. Rows show image, name, description, price and the pre-order
 * markers, and taps go to the listener.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.view.View
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiapp.shared.supportclasses.randomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiapp.shared.supportclasses.toRupiahValue
import id.dorbedor.digiresto.R

/** A list of products that can be narrowed to those whose name holds the search text. */
class ProductSearchAdapter(list: ArrayList<POSProduct>, private val listener: OnProductClickListener) :
    HomeListAdapter<POSProduct>(ArrayList(list), R.layout.item_row_product) {

    interface OnProductClickListener {
        fun onProductClick(item: POSProduct)
    }

    /**
     * A separate copy from the shown list, so repeated filtering never loses products. updateList
     * clears only the base class's copy, never the caller's list.
     */
    private val allProducts = ArrayList(list)

    /**
     * The match is a case-insensitive substring test on the name, and an empty search restores the
     * full list. Example: "cof" keeps "Iced Coffee" and drops "Tea".
     */
    fun filter(search: String) = updateList(ArrayList(allProducts.filter { it.name.contains(search, true) }))

    override fun bind(view: View, item: POSProduct) {
        loadImage(view.context, item.img, view.findViewById(R.id.imgItemPhoto), randomPlaceholder())
        view.findViewById<TextView>(R.id.tv_title).text = item.name.stripBracketPrefix()
        view.findViewById<TextView>(R.id.tv_desc_product).text = item.desc
        view.findViewById<TextView>(R.id.lblItemPrice).text = item.price.toRupiahValue()
        // Both pre-order views are set on every bind, so a recycled row never keeps the markers of
        // a previous product.
        view.findViewById<View>(R.id.imgFlagPreorder).visibility = if (item.isPreorder) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tv_preorder).visibility = if (item.isPreorder) View.VISIBLE else View.GONE
    }

    override fun onClick(item: POSProduct) = listener.onProductClick(item)
}
