/*
 * View holder base whose bind fills the row and whose clicks report the holder's adapter position
 * to the adapter's OnItemClickListener.
 */
package app.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View, private val onClickListener: BaseListAdapter.OnItemClickListener) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {


    abstract fun bind(item: T)     // populate the view with data

    override fun onClick(v: View) {
        onClickListener.onItemClick(v, adapterPosition)
    }
}
