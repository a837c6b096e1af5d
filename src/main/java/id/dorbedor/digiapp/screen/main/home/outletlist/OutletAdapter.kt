/*
 * Feeds a RecyclerView with outlet rows, where any POSOutlet whose status is "LOADING" is drawn as
 * a progress row instead of an outlet card. showLoading appends such a placeholder to the shared
 * data list, and hideLoading removes the first one it finds. Each of them notifies the
 * RecyclerView of the single position that changed. The view type picks both the layout and the
 * holder class, so those two mappings must stay in step.
 */
package id.dorbedor.digiapp.screen.main.home.outletlist

import app.ui.base.BaseListAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.showSalesType
import id.dorbedor.digiresto.R

/**
 * The data list is the one handed to BaseAdapter, and showLoading and hideLoading change it in
 * place, so any caller holding the same list also sees the placeholder rows.
 */
class OutletAdapter(
    var data: ArrayList<POSOutlet>,
    listener: BaseListAdapter.OnItemClickListener,
    val isPromo: Boolean,
    val isFrozenFood: Boolean
): BaseAdapter<POSOutlet, BaseViewHolder<in POSOutlet>>(data) {

    /**
     * Any status other than "LOADING" maps to TYPE_TRANSACTION, and both getItemResourceLayout and
     * onCreateViewHolder treat every type other than TYPE_LOADING as an outlet row.
     */
    private val TYPE_TRANSACTION   = 1
    private val TYPE_LOADING       = 0

    init {
        itemClickListener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int = when(viewType)  {
        TYPE_LOADING -> R.layout.item_loading
        else         -> R.layout.item_row_outlet
    }

    /**
     * Placeholder rows are counted too, so two outlets plus a loading row report 3.
     */
    override fun getItemCount(): Int = data.size

    override fun getItemViewTypeCustomMessage(data: POSOutlet, position: Int): Int {
        return if (data.status == "LOADING") TYPE_LOADING else TYPE_TRANSACTION
    }

    /**
     * Removes only the first placeholder: for rows [A, B, LOADING] it finds index 2, removes it
     * and notifies position 2. With no placeholder, or an empty list, nothing changes.
     */
    fun hideLoading() {
        if (data.size > 0) {
            var result: Int? = null

            // Find the first placeholder row used as the loading indicator
            for (i in 0 until data.size) {
                if (data[i].status == "LOADING") {
                    result = i
                    break
                }
            }

            if (result != null) {
                data.removeAt(result)
                notifyItemRemoved(result)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<POSOutlet> {
        val view: View = inflateItemView(parent, viewType)
        // Replaces the inflated view's params, so every row spans the full RecyclerView width and
        // wraps its content height.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams
        when (viewType) {
            TYPE_LOADING         -> return ProgressViewHolder(view)
            else                 -> return OutletViewHolder(view)
        }
    }

    private var isShowLoading: Boolean = false
    /**
     * Each pass overwrites isShowLoading, so only the last row decides whether a placeholder
     * exists; an empty list has none.
     */
    fun showLoading() {
        isShowLoading = false
        data.map {
            isShowLoading = it.status == "LOADING"
        }
        if (!isShowLoading) {
            val pagination = POSOutlet()
            pagination.status = "LOADING"
            data.add(pagination)
            notifyItemInserted(data.size - 1)
        }
    }

    inner class ProgressViewHolder(itemView: View) : BaseViewHolder<POSOutlet>(itemView, itemClickListener) {
        override fun bind(data: POSOutlet) {

        }
    }

    inner class OutletViewHolder(itemView: View) : BaseViewHolder<POSOutlet>(itemView, itemClickListener) {
        override fun bind(data: POSOutlet) {
            itemView.run {
                loadImage(context, data.merchantLogo, findViewById<ImageView>(R.id.imgOutlet), getRandomPlaceholder())
                findViewById<TextView>(R.id.lblHotPromoFlag).setVisible(isPromo)
                findViewById<TextView>(R.id.tvAddress).text    = data.merchantName
                findViewById<TextView>(R.id.tvBranch).text     = data.detail.name
                // Frozen-food lists show the outlet's city in the distance label, and all other
                // lists show the distance text.
                findViewById<TextView>(R.id.lblDistance).text  = if(isFrozenFood) data.detail.city else data.distance.text
                // The label is hidden whenever the chosen text is empty.
                findViewById<TextView>(R.id.lblDistance).setVisible(findViewById<TextView>(R.id.lblDistance).text.toString().isNotEmpty())

                context.showSalesType(data.orderMethod.defaultlist, findViewById(R.id.gridSalesType))
                findViewById<GridLayout>(R.id.gridSalesType).setPadding(0,0,0, 8.dpToPx())

                setOnClickListener {
                    // adapterPosition is read when the click happens, so it reflects inserts and
                    // removals made after this row was bound.
                    itemClickListener.onItemClick(itemView, adapterPosition)
                }
            }
        }
    }
}
