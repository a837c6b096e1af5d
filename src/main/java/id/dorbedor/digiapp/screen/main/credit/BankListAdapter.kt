/*
 * Binds each POSTopUpSubcategory into the shared profile-menu row through HomeListAdapter, showing
 * only its title, and passes taps to BankListener.
 */
package id.dorbedor.digiapp.screen.main.credit

import android.view.View
import android.widget.TextView
import id.dorbedor.digiapp.model.POSTopUpSubcategory
import id.dorbedor.digiapp.screen.main.home.HomeListAdapter
import id.dorbedor.digiresto.R

/** The banks a top-up can go through, one row each. */
class BankListAdapter(list: ArrayList<POSTopUpSubcategory>, private val listener: BankListener) :
    HomeListAdapter<POSTopUpSubcategory>(list, R.layout.item_profile_menu) {

    interface BankListener {
        fun onItemClick(item: POSTopUpSubcategory)
    }

    override fun bind(view: View, item: POSTopUpSubcategory) {
        view.findViewById<TextView>(R.id.lblProfileMenuLabel).text = item.title
        // The layout's value label is set to empty for every bank row.
        view.findViewById<TextView>(R.id.lblProfileMenuValue).text = ""
    }

    override fun onClick(item: POSTopUpSubcategory) = listener.onItemClick(item)
}
