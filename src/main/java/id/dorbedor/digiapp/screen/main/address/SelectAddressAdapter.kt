/*
 * Rows come from data, the caller's list, which updateAddresses clears and refills in place. With
 * withAddRow, one more row past the end is built on the fly as an Address with id -1. That row
 * shows the add label and hides the detail, set-default and delete controls. Its tap still reaches
 * onSelect, so the listener tells rows apart by id.
 */
package id.dorbedor.digiapp.screen.main.address

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiresto.R

/**
 * The saved addresses, each with set-default and delete actions. With withAddRow the list ends in
 * an "add address" row, an Address whose id is -1.
 */
class SelectAddressAdapter(
    private val context: Context,
    private val data: ArrayList<Address>,
    private val listener: OnAddressActionListener,
    private val withAddRow: Boolean
) : RecyclerView.Adapter<SelectAddressAdapter.ViewHolder>() {

    interface OnAddressActionListener {
        fun onDelete(item: Address)
        fun onSetDefault(item: Address)
        fun onSelect(item: Address)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns a copy, so the caller cannot change rows without a notify.
     */
    fun getAddresses(): ArrayList<Address> = ArrayList(data)

    fun updateAddresses(list: ArrayList<Address>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Example: three addresses plus the add row give four items.
     */
    override fun getItemCount() = data.size + if (withAddRow) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_address, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        // A position equal to data.size is the add row.
        val item = if (position < data.size) data[position] else Address(id = -1)
        val isAddRow = item.id == -1
        view.findViewById<TextView>(R.id.lblAddressName).text =
            if (isAddRow) context.getString(R.string.address_add) else item.name
        view.findViewById<TextView>(R.id.lblAddressDetail).text = item.address
        view.findViewById<TextView>(R.id.lblAddressDetail).setVisible(!isAddRow)
        view.findViewById<TextView>(R.id.lblAddressDefault).setVisible(item.isDefault)
        // Set-default is offered only on a saved address that is not already the default.
        view.findViewById<TextView>(R.id.btnAddressDefault).setVisible(!isAddRow && !item.isDefault)
        view.findViewById<TextView>(R.id.btnAddressDelete).setVisible(!isAddRow)
        // Listeners are set on every bind because holders are recycled between addresses.
        view.findViewById<TextView>(R.id.btnAddressDefault).setOnClickListener { listener.onSetDefault(item) }
        view.findViewById<TextView>(R.id.btnAddressDelete).setOnClickListener { listener.onDelete(item) }
        view.setOnClickListener { listener.onSelect(item) }
    }
}
