/*
 * Shows products in the recent-order card layout, with the card's outlet label holding the price
 * in rupiah. Taps go to a listener that can be set after construction with
 * setOnProductClickListener.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.view.View
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiapp.shared.supportclasses.toRupiahValue
import id.dorbedor.digiresto.R

/** The products of the user's recent orders at this outlet, in a row. */
class ProductRecentAdapter(list: ArrayList<POSProduct>) : HomeListAdapter<POSProduct>(list, R.layout.item_recent_order) {

    interface OnProductClickListener {
        fun onProductClick(data: POSProduct)
    }

    private var listener: OnProductClickListener? = null

    fun setOnProductClickListener(listener: OnProductClickListener) {
        this.listener = listener
    }

    override fun bind(view: View, item: POSProduct) {
        // Uses the product's own imgPlaceholder rather than getRandomPlaceholder as the home rails
        // do.
        loadImage(view.context, item.img, view.findViewById(R.id.imgRecentOrder), item.imgPlaceholder)
        view.findViewById<TextView>(R.id.lblRecentProduct).text = item.name.stripBracketPrefix()
        // The label named for the outlet shows the price here, formatted by toRupiahValue.
        view.findViewById<TextView>(R.id.lblRecentOutlet).text = item.price.toRupiahValue()
    }

    /**
     * Taps made before a listener is set are ignored.
     */
    override fun onClick(item: POSProduct) {
        listener?.onProductClick(item)
    }
}
