/*
 * Lists pre-order periods as chips. The screen sets the chosen period's value through
 * setSelectedValue, which redraws every chip so that those whose value matches are outlined.
 */
package id.dorbedor.digiapp.screen.main.home.preorder

import android.view.View
import android.widget.TextView
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiresto.R

/** The pre-order periods as chips; the chosen one, matched by value, is drawn outlined. */
class PreOrderPeriodAdapter(list: ArrayList<PreOrderPeriod>, private val listener: OnItemClickListener) :
    HomeListAdapter<PreOrderPeriod>(list, R.layout.item_chip) {

    interface OnItemClickListener {
        fun onItemClick(item: PreOrderPeriod)
    }

    /**
     * Starts as "all". Before any choice, a period whose value is "all", if present, is drawn
     * selected.
     */
    private var selectedValue = "all"

    fun setSelectedValue(value: String) {
        selectedValue = value
        // A full refresh is needed because both the previously selected chip and the new one must
        // be redrawn.
        notifyDataSetChanged()
    }

    override fun bind(view: View, item: PreOrderPeriod) {
        (view as TextView).text = item.text
        // The background is set in both branches on every bind. This keeps a recycled chip from
        // holding the outline of the item it showed before.
        view.setBackgroundResource(if (item.value == selectedValue) R.drawable.bg_input_border_primary else R.drawable.bg_rounded_register_grey)
    }

    override fun onClick(item: PreOrderPeriod) = listener.onItemClick(item)
}
