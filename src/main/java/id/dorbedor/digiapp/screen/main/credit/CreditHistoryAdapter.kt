/*
 * Binds each POSTopUpMethod into the shared profile-menu row through HomeListAdapter, showing only
 * its title, and passes taps to CreditHistoryListener.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.view.View
import android.widget.TextView
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiresto.R

/** The top-up methods, one row each. */
class CreditHistoryAdapter(list: ArrayList<POSTopUpMethod>, private val listener: CreditHistoryListener) :
    HomeListAdapter<POSTopUpMethod>(list, R.layout.item_profile_menu) {

    interface CreditHistoryListener {
        fun onItemClick(item: POSTopUpMethod)
    }

    override fun bind(view: View, item: POSTopUpMethod) {
        view.findViewById<TextView>(R.id.lblProfileMenuLabel).text = item.title
        // The value label is always empty in these rows.
        view.findViewById<TextView>(R.id.lblProfileMenuValue).text = ""
    }

    override fun onClick(item: POSTopUpMethod) = listener.onItemClick(item)
}
