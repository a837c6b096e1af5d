/*
 * Shows each favourite with its title and one line per item. It reports two separate actions, a
 * tap on the row and a tap on its delete button, each with the favourite and its index.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite

import android.view.View
import android.widget.TextView
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiresto.R

/** The user's favourite orders at an outlet: what each holds, and a button to delete it. */
class FavoriteAdapter(list: ArrayList<POSFavorite>, private val listener: FavoriteItemListener) :
    HomeListAdapter<POSFavorite>(list, R.layout.item_favorite) {

    interface FavoriteItemListener {
        fun onFavoriteClick(favorite: POSFavorite, index: Int)
        fun onDeleteProduct(favorite: POSFavorite, index: Int)
    }

    override fun bind(view: View, item: POSFavorite) {
        // A favourite without a title is labelled with its receipt code.
        view.findViewById<TextView>(R.id.lblFavoriteTitle).text = item.title.ifEmpty { item.receiptCode }
        // Example: items 2 Latte and 1 Bagel give two lines, "2x Latte" and "1x Bagel".
        view.findViewById<TextView>(R.id.lblFavoriteItems).text =
            item.items.joinToString("\n") { "${it.qty}x ${it.title.stripBracketPrefix()}" }
        // The delete listener is set on each bind, so it refers to the item now shown. Its index
        // is looked up at tap time with indexOf, matching by equals.
        view.findViewById<View>(R.id.btnFavoriteDelete).setOnClickListener { listener.onDeleteProduct(item, list.indexOf(item)) }
    }

    override fun onClick(item: POSFavorite) = listener.onFavoriteClick(item, list.indexOf(item))
}
