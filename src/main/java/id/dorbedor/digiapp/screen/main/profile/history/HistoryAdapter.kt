/*
 * Shows the user's transactions plus a loading row, using two view types chosen by status. A
 * transaction whose status is "LOADING" stands in for the loading row. addLoading appends one
 * unless the last row already is one, and removeLoading removes the first one found. Transaction
 * rows show outlet, receipt with time, status and total. A tap reports the row's position to the
 * listener given at construction.
 */
package id.dorbedor.digiapp.screen.main.profile.history

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.baseapp.ui.base.BaseAdapter
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.getStatusResponse
import id.dorbedor.digiresto.R

/** The user's orders, one row each, with a loading row at the end while the next page loads. */
class HistoryAdapter(val data: ArrayList<POSTransaction>, listener: BaseListAdapter.OnItemClickListener) :
    BaseAdapter<POSTransaction, BaseViewHolder<POSTransaction>>(data) {

    /**
     * View type values; getItemResourceLayout and the holder's bind both branch on them.
     */
    private val typeLoading = 0
    private val typeTransaction = 1

    init {
        // Stored in the base class's itemClickListener, which each holder reads.
        itemClickListener = listener
    }

    override fun getItemResourceLayout(viewType: Int) =
        if (viewType == typeLoading) R.layout.item_loading else R.layout.item_history

    /**
     * Any status other than "LOADING" counts as a transaction row.
     */
    override fun getItemViewTypeCustomMessage(data: POSTransaction, position: Int) =
        if (data.status == "LOADING") typeLoading else typeTransaction

    /**
     * Loading rows are counted too.
     */
    override fun getItemCount() = data.size

    fun containsReceiptCode(receiptCode: String) = data.any { it.receiptCode == receiptCode }

    fun addLoading() {
        // Prevents stacking two loading rows when more pages are requested back to back.
        if (data.lastOrNull()?.status == "LOADING") return
        data.add(POSTransaction(status = "LOADING"))
        notifyItemInserted(data.size - 1)
    }

    fun removeLoading() {
        // Only the first loading row found is removed.
        val index = data.indexOfFirst { it.status == "LOADING" }
        if (index > -1) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<POSTransaction> {
        val view = inflateItemView(parent, viewType)
        // Rows are forced to full width and wrapped height, whatever params the inflated layout
        // had.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return object : BaseViewHolder<POSTransaction>(view, itemClickListener) {
            override fun bind(data: POSTransaction) {
                // The loading row has no labels to fill, so binding stops here.
                if (viewType == typeLoading) return
                val context = itemView.context
                // Prefers the nested outlet detail name and falls back to outletName when that is
                // empty.
                itemView.findViewById<TextView>(R.id.lblHistoryOutlet).text = data.outlet.detail.name.ifEmpty { data.outletName }
                itemView.findViewById<TextView>(R.id.lblHistoryReceipt).text =
                    String.format(context.getStringRes(R.string.history_order_number), data.receiptCode) + " · " + data.deviceTimestamp
                itemView.findViewById<TextView>(R.id.lblHistoryStatus).text = data.status.getStatusResponse()
                // totalPayment is converted to a Long, then to its decimal string, before
                // formatRupiah formats it.
                itemView.findViewById<TextView>(R.id.lblHistoryTotal).text = formatRupiah(data.totalPayment.toLong().toString())
                // absoluteAdapterPosition is read at tap time, so the position stays correct after
                // loading rows are added or removed.
                itemView.setOnClickListener { itemClickListener.onItemClick(it, absoluteAdapterPosition) }
            }
        }
    }
}
