/*
 * Binds each past transaction item to a recent-order card showing its image, product title and
 * outlet name. Taps go to the listener with the item.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiresto.R

/** The last item ordered at each recent outlet. */
class RecentOrderAdapter(list: ArrayList<POSItemTransaction>, private val listener: OnItemClickListener) :
    HomeListAdapter<POSItemTransaction>(list, R.layout.item_recent_order) {

    interface OnItemClickListener {
        fun onItemClick(item: POSItemTransaction)
    }

    override fun bind(view: View, item: POSItemTransaction) {
        loadImage(view.context, item.image, view.findViewById<ImageView>(R.id.imgRecentOrder), getRandomPlaceholder())
        // The title goes through stripBracketPrefix before display. ProductRecentAdapter and
        // FavoriteAdapter do the same, so product names look alike across these lists.
        view.findViewById<TextView>(R.id.lblRecentProduct).text = stripBracketPrefix(item.title)
        view.findViewById<TextView>(R.id.lblRecentOutlet).text = item.outlet.name
    }

    override fun onClick(item: POSItemTransaction) = listener.onItemClick(item)
}
