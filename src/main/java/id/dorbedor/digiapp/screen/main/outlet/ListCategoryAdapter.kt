/*
 * Shows an outlet's categories as chips and outlines the selected one. The screen sets the
 * selection by name through setSelected. Taps reach an optional listener, set with
 * setOnCategoryClickListener, which receives the category and its index in the list.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.view.View
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.capitalizeFirst
import id.dorbedor.digiapp.model.POSCategory
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiresto.R

/** The outlet's category chips; the selected one, matched by name, is drawn outlined. */
class ListCategoryAdapter(list: ArrayList<POSCategory>) : HomeListAdapter<POSCategory>(list, R.layout.item_chip) {

    interface OnCategoryClickListener {
        fun onCategoryClick(index: Int, data: POSCategory)
    }

    /**
     * Empty means no category has been chosen yet; bind then treats the first category as
     * selected.
     */
    private var selected = ""
    private var listener: OnCategoryClickListener? = null

    fun setSelected(name: String) {
        selected = name
        notifyDataSetChanged()
    }

    fun setOnCategoryClickListener(listener: OnCategoryClickListener) {
        this.listener = listener
    }

    override fun bind(view: View, item: POSCategory) {
        (view as TextView).text = item.title.stripBracketPrefix().capitalizeFirst()
        // Example: with selected empty and categories [Food, Drinks], Food is outlined. After
        // setSelected("Drinks"), only the category named Drinks is outlined. indexOf compares with
        // equals, so while nothing is chosen, an item equal to the first one is also outlined.
        val isSelected = if (selected.isEmpty()) list.indexOf(item) == 0 else item.name == selected
        view.setBackgroundResource(if (isSelected) R.drawable.bg_input_border_primary else R.drawable.bg_rounded_register_grey)
    }

    override fun onClick(item: POSCategory) {
        // With no listener set, a tap does nothing. The index is the first position whose category
        // equals this one.
        listener?.onCategoryClick(list.indexOf(item), item)
    }
}
