/*
 * Lists the order methods an outlet offers, each one a sales-type string. Every row shows the
 * label and icon that lblSalesType and iconSalesType give for that string. A tap passes the string
 * back to the listener.
 */
package id.dorbedor.digiapp.screen.main.outlet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.digiapp.shared.supportclasses.iconSalesType
import id.dorbedor.digiapp.shared.supportclasses.lblSalesType
import id.dorbedor.digiresto.R

/**
 * The order methods an outlet offers, one row each with its icon and name.
 */
class OrderMethodAdapter(
    private val data: ArrayList<String>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<OrderMethodAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_method, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val label = holder.itemView.findViewById<TextView>(R.id.lblOrderMethod)
        label.text = item.lblSalesType(holder.itemView.context)
        // The icon is drawn to the left of the label at its own size. The zeros leave the top,
        // right and bottom empty.
        label.setCompoundDrawablesWithIntrinsicBounds(item.iconSalesType(), 0, 0, 0)
        // The listener receives the raw sales-type string, not the display label.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
