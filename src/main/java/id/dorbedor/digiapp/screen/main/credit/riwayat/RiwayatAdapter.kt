/*
 * Shows a paged transaction history list in which any item whose status is "LOADING" is drawn as a
 * progress row. Each item's status picks its view type, and the view type picks both the layout
 * and the holder class. showLoading appends such a row at the end and hideLoading removes the
 * first one, each notifying the RecyclerView of one changed position. Transaction rows show a
 * signed, formatted amount and pass clicks on to the listener given at construction.
 */
package id.dorbedor.digiapp.screen.main.credit.riwayat

import app.ui.base.BaseListAdapter
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.changeDateFormat
import id.dorbedor.baseapp.ekstensions.formatThousands
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseListAdapter.OnItemClickListener
import app.ui.base.BaseViewHolder
import id.dorbedor.digiapp.model.AccountHistoryDetails
import id.dorbedor.digiresto.R

class RiwayatAdapter(data: ArrayList<AccountHistoryDetails>, listener: OnItemClickListener) : BaseAdapter<AccountHistoryDetails, BaseViewHolder<AccountHistoryDetails>>(data) {
    /**
     * Starts as the same list instance handed to BaseAdapter; the item count and both loading
     * helpers read and change this list.
     */
    var data = data
    private var TYPE_LOADING = 0
    private var TYPE_TRANSACTION = 1
    private var isShowLoading: Boolean = false

    init {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only an exact "LOADING" status gives TYPE_LOADING; every other status is drawn as a
     * transaction row.
     */
    override fun getItemViewTypeCustomMessage(data: AccountHistoryDetails, position: Int): Int {
        return if (data.status == "LOADING") TYPE_LOADING else TYPE_TRANSACTION
    }

    /**
     * Every view type other than TYPE_LOADING falls back to the history row layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return when {
            viewType == TYPE_LOADING -> R.layout.item_loading
            else -> R.layout.item_riwayat
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AccountHistoryDetails> {
        val root = inflateItemView(parent, viewType)

        // Forces full width and wrap-content height, replacing whatever layout params inflation
        // gave the root.
        root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

        return if (viewType == TYPE_LOADING) {
            ProgressViewHolder(root)
        } else {
            RiwayatViewHolder(root)
        }
    }

    /**
     * The loading row binds nothing; its layout is shown as inflated.
     */
    inner class ProgressViewHolder internal constructor(itemView: View) : BaseViewHolder<AccountHistoryDetails>(itemView, itemClickListener) {
        override fun bind(data: AccountHistoryDetails) {

        }
    }

    inner class RiwayatViewHolder internal constructor(itemView: View) : BaseViewHolder<AccountHistoryDetails>(itemView, itemClickListener) {
        override fun bind(data: AccountHistoryDetails) {

            val frameRoot: View = itemView.findViewById(R.id.constHistoryDate)
            // The date header inside each row is always hidden in this adapter.
            hideView(frameRoot)

            val typeTransaction: TextView = itemView.findViewById(R.id.transferTypeText)
            typeTransaction.text = data.transferTypeDescription

            val dateTransaction: TextView = itemView.findViewById(R.id.transactionDateText)
            // Converts a zone-less timestamp with a 'T' separator into day, full month name and
            // year.
            dateTransaction.text = changeDateFormat(data.transactionDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMMM yyyy")

            val amountTransaction: TextView = itemView.findViewById(R.id.amountText)
            var isCost = false
            // A cost is recognised only by a leading minus sign.
            if (data.amount.startsWith("-")) {
                isCost = true
            }
            var balance = data.amount.replace("-", "").toDouble().formatThousands()

            var text = itemView.context.resources.getString(R.string.beranda_balance_inquiry)
            // The resource string is used as a format pattern around the number, so the minus
            // added below sits before anything the pattern puts first.
            balance = String.format(text, balance)

            if (isCost) {
                balance = "-$balance"
                // Costs and credits get different fixed text colours.
                itemView.findViewById<TextView>(R.id.amountText).setTextColor(Color.parseColor("#ba000d"))
            } else {
                itemView.findViewById<TextView>(R.id.amountText).setTextColor(Color.parseColor("#8bc34a"))
            }
            amountTransaction.text = balance

            val cardView: View = itemView.findViewById(R.id.cardHistory)
            // The card and the whole row report the same click; adapterPosition is read when the
            // click happens, not when the row is bound.
            cardView.setOnClickListener {
                itemClickListener.onItemClick(itemView, adapterPosition)
            }

            itemView.setOnClickListener {
                itemClickListener.onItemClick(itemView, adapterPosition)
            }
        }
    }

    /**
     * Removes only the first loading row and does nothing when there is none.
     */
    fun hideLoading() {
        val index = data.indexOfFirst { it.status == "LOADING" }
        if (index != -1) {
            this.data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun showLoading() {
        // the last item decides whether a loading row is already present
        data.forEach {
            isShowLoading = false
            if (it.status == "LOADING") {
                isShowLoading = true
            }
        }
        if (!isShowLoading) {
            // The new row has only its status set and is appended, so the insert is notified at
            // the last index.
            this.data.add(AccountHistoryDetails().apply{
                status = "LOADING"
            })
            notifyItemInserted(this.data.size - 1)
        }
    }
}
