/*
 * Shows each menu category as a cell, with a title from getCategoryTitle and an icon chosen by the
 * category id. Taps go to the listener.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.shared.supportclasses.getCategoryTitle
import id.dorbedor.digiresto.R

/** The home menu: one cell a category. */
class MenuCategoryAdapter(list: ArrayList<MenuCategory>, private val listener: OnItemClickListener) :
    HomeListAdapter<MenuCategory>(list, R.layout.item_menu_category) {

    interface OnItemClickListener {
        fun onItemClick(item: MenuCategory)
    }

    override fun bind(view: View, item: MenuCategory) {
        view.findViewById<TextView>(R.id.lblMenuCategory).text = view.context.getCategoryTitle(item)
        // The icon is picked by exact id. "nearby", "digidiskon" and "preorder" each get their own
        // drawable. Any other id, including an unknown one, falls back to the dine-in icon.
        view.findViewById<ImageView>(R.id.imgMenuCategory).setImageResource(
            when (item.id) {
                "nearby" -> R.drawable.ic_order_delivery
                "digidiskon" -> R.drawable.ic_order_take_away
                "preorder" -> R.drawable.ic_order_drive_thru
                else -> R.drawable.ic_order_dine_in
            }
        )
    }

    override fun onClick(item: MenuCategory) = listener.onItemClick(item)
}
