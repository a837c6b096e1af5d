/*
 * The root view inflated from item_billing is cast to ItemBillingPending, which draws the billing
 * item; a tap reports that item to the listener.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.digiapp.model.BillingItem
import id.dorbedor.digiapp.shared.supportclasses.ui.ItemBillingPending
import id.dorbedor.digiresto.R

/**
 * The rows of a billing (bank, account, amount...), each one copyable.
 */
class BillingItemAdapter(private val data: ArrayList<BillingItem>, private val listener: BillingItemListener) :
    RecyclerView.Adapter<BillingItemAdapter.ViewHolder>() {

    interface BillingItemListener {
        fun onClick(item: BillingItem)
    }

    /**
     * Holds the typed view, so binding needs no lookup or cast.
     */
    class ViewHolder(val item: ItemBillingPending) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_billing, parent, false) as ItemBillingPending)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item.setBilling(data[position])
        holder.item.setOnClickListener { listener.onClick(data[position]) }
    }
}
