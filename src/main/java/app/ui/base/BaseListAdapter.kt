/*
 * RecyclerView adapter base over a caller-owned list: each row is bound through
 * BaseViewHolder.bind, while getItemType maps items to view types and getLayoutResId maps types to
 * layouts.
 */
package app.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T, Holder : BaseViewHolder<in T>>(private var data: MutableList<T>) :
    RecyclerView.Adapter<Holder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }


    /**
     * Must be assigned before it is read, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var itemClickListener: OnItemClickListener

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemViewType(position: Int): Int {
        return getItemType(data[position], position)
    }

    fun addItem(item: T) {
        data.add(item)
        // The new item is last, so with 4 items after the add, position 3 is notified.
        notifyItemInserted(data.size - 1)
    }

    fun inflateItemView(parent: ViewGroup?, viewType: Int): View {

        return LayoutInflater.from(parent?.context).inflate(
            getLayoutResId(viewType), parent, false
        )
    }

    abstract fun getLayoutResId(viewType: Int): Int

    abstract fun getItemType(item: T, position: Int): Int

}
