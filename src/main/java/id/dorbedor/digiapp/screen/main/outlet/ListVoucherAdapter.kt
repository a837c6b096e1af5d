/*
 * Holds the vouchers applied to the cart and shows each voucher code as a chip. The owner adds
 * with addPromo, removes by position with removeItem, empties with clear, and reads back either a
 * copy of the promos or just their codes. Taps go to the optional listener with the promo and its
 * current position.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.digiapp.model.PromoCart
import id.dorbedor.digiresto.R

/**
 * The vouchers applied to the cart as chips; tapping one offers to remove it.
 */
class ListVoucherAdapter(private val data: ArrayList<PromoCart>) : RecyclerView.Adapter<ListVoucherAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(promo: PromoCart, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Returns a new list, so changes made by the caller do not alter the adapter's data.
     */
    fun getListPromo(): ArrayList<PromoCart> = ArrayList(data)

    /**
     * Codes come in list order, with duplicates kept.
     */
    fun getVoucherCodes(): List<String> = data.map { it.voucherCode }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    fun addPromo(promo: PromoCart) {
        data.add(promo)
        // A new voucher always lands at the end, so only that last position is announced.
        notifyItemInserted(data.size - 1)
    }

    /**
     * position must be a valid index into data; removeAt throws otherwise.
     */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_voucher_chip, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promo = data[position]
        holder.itemView.findViewById<TextView>(R.id.lblVoucherChip).text = promo.voucherCode
        // adapterPosition is read at tap time, not captured at bind. After earlier removals, the
        // listener still gets the chip's current index to pass to removeItem.
        holder.itemView.setOnClickListener { listener?.onItemClick(promo, holder.adapterPosition) }
    }
}
