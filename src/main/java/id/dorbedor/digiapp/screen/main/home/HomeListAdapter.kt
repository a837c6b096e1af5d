/*
 * Base adapter that inflates one fixed layout for every row. It passes each row's view and item to
 * the subclass's bind, and sends a tap on the row to the subclass's onClick with that item. A
 * subclass only has to supply those two methods. The list given at construction is the one shown,
 * and updateList refills it in place.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The home rails: one layout a row, filled from its item, and a tap reported with the item.
 */
abstract class HomeListAdapter<T>(val list: ArrayList<T>, private val layout: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun bind(view: View, item: T)

    abstract fun onClick(item: T)

    fun updateList(data: ArrayList<T>) {
        // The same list object is cleared and refilled rather than replaced, so the subclass's
        // `list` reference stays valid. A full refresh follows because no per-position changes are
        // tracked.
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        bind(holder.itemView, item)
        // The listener captures the item bound at this moment. Each bind of a recycled holder
        // installs a fresh listener, so a tap reports the item now shown rather than a position.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
