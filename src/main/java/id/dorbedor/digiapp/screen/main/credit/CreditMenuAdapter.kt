/*
 * Binds each POSTopUpMethod into the shared profile-menu row through HomeListAdapter, with its
 * title and its pending top-up count, and passes taps to CreditMenuListener.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.view.View
import android.widget.TextView
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiresto.R

/** The credit tab's menu rows; a pending count shows beside its row. */
class CreditMenuAdapter(list: ArrayList<POSTopUpMethod>, private val listener: CreditMenuListener) :
    HomeListAdapter<POSTopUpMethod>(list, R.layout.item_profile_menu) {

    interface CreditMenuListener {
        fun onItemClick(item: POSTopUpMethod)
    }

    override fun bind(view: View, item: POSTopUpMethod) {
        view.findViewById<TextView>(R.id.lblProfileMenuLabel).text = item.title
        // Only a positive count is shown. For example, 3 shows "3", while 0 or less shows nothing.
        view.findViewById<TextView>(R.id.lblProfileMenuValue).text = item.countPendingTopUp.takeIf { it > 0 }?.toString() ?: ""
    }

    override fun onClick(item: POSTopUpMethod) = listener.onItemClick(item)
}
