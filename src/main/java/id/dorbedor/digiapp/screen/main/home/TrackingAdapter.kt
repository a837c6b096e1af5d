/*
 * Shows each transaction as a row with its outlet name, receipt code and status text. Taps go to
 * the listener.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.View
import android.widget.TextView
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.shared.supportclasses.getStatusResponse
import id.dorbedor.digiresto.R

/** The orders on their way, with where each one is. */
class TrackingAdapter(list: ArrayList<POSTransaction>, private val listener: OnItemClickListener) :
    HomeListAdapter<POSTransaction>(list, R.layout.item_tracking) {

    interface OnItemClickListener {
        fun onItemClick(item: POSTransaction)
    }

    override fun bind(view: View, item: POSTransaction) {
        view.findViewById<TextView>(R.id.lblTrackingOutlet).text = item.outletName
        view.findViewById<TextView>(R.id.lblTrackingReceipt).text = item.receiptCode
        // The raw status string is mapped through getStatusResponse for display. HistoryAdapter
        // uses the same mapping for its status label.
        view.findViewById<TextView>(R.id.lblTrackingStatus).text = item.status.getStatusResponse()
    }

    override fun onClick(item: POSTransaction) = listener.onItemClick(item)
}
