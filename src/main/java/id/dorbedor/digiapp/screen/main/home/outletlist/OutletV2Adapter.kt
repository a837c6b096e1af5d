/*
 * Feeds a list of outlet rows that may end with one loading row, which is any item whose status is
 * "LOADING". getItemViewTypeCustomMessage turns each item into a view type, and
 * getItemResourceLayout and onCreateViewHolder use that type to pick the layout and holder.
 * showLoading appends a placeholder item and hideLoading removes the first one it finds, and both
 * notify the adapter of the change. Row taps go to itemClickListener, and the see-all button goes
 * to listenerV2.
 */
package id.dorbedor.digiapp.screen.main.home.outletlist

import app.ui.base.BaseListAdapter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.showSalesType
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.item_row_outlet.view.*

class OutletV2Adapter(
    var data: ArrayList<OutletV2>,
    itemClickListener: BaseListAdapter.OnItemClickListener,
    val listenerV2: OutletV2Listener?,
    val isPromo: Boolean,
    val isFrozenFood: Boolean,
) : BaseAdapter<OutletV2, BaseViewHolder<OutletV2>>(data) {

    // View type values: 0 marks a loading row and 1 marks an outlet row.
    private val typeTransaction = 1
    private var typeLoading = 0
    private var hasLoadingItem = false

    // Holds each distinct merchantId from the constructor data, in first-seen order, and later
    // changes to data are not added to it.
    val listMerchantId: ArrayList<String> = arrayListOf()


    init {
        data.forEach {
            if (!listMerchantId.contains(it.merchantId))
                listMerchantId.add(it.merchantId)
        }
        this.itemClickListener = itemClickListener
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == typeLoading) R.layout.item_loading
        else R.layout.item_row_outlet
    }

    override fun getItemCount() = data.size

    override fun getItemViewTypeCustomMessage(data: OutletV2, position: Int): Int {
        return if (data.status == "LOADING") typeLoading
        else typeTransaction
    }

    fun showLoading() {
        // The loop overwrites the flag on every item, so only the last item's status decides
        // whether a new loading row is appended.
        hasLoadingItem = false
        data.forEach {
            hasLoadingItem = it.status == "LOADING"
        }

        if (!hasLoadingItem) {
            val loading = OutletV2()
            loading.status = "LOADING"
            data.add(loading)
            // After the append the new row sits at index size - 1.
            notifyItemInserted(data.size - 1)
        }
    }

    fun hideLoading() {
        var pos: Int? = null

        // Only the first loading item is found, and if there is none, pos stays null and nothing
        // changes.
        if (data.size > 0)
            for (i in 0 until data.size) {
                if (data[i].status == "LOADING") {
                    pos = i
                    break
                }
            }

        if (pos != null) {
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OutletV2> {
        val view = inflateItemView(parent, viewType)
        // Each row fills the parent's width and takes its content's height.
        val param = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = param
        return if (viewType == typeLoading) ProgressViewHolder(view)
        else OutletViewHolder(view)
    }

    inner class OutletViewHolder(v: View) : BaseViewHolder<OutletV2>(v, itemClickListener) {
        override fun bind(data: OutletV2) {
            itemView.context.loadImage(data.logo, itemView.imgOutlet, getRandomPlaceholder())
            itemView.lblHotPromoFlag.setVisible(isPromo)
            itemView.tvTitleOutlet.text = data.merchantName
            itemView.tvAddressOutlet.text = data.name
            // Frozen-food lists show the city in place of the distance.
            itemView.tvDistance.text = if (isFrozenFood) data.city else data.distance
            itemView.context.showSalesType(data.salesTypes, itemView.gridSalesType)
            itemView.gridSalesType.setPadding(0, 0, 0, 8.dpToPx())

            itemView.btnSeeAllOutlet.text =
                getStringRes(itemView.context, R.string.outlet_list_see_all_outlet).format(data.countOutlet)
            // The button shows only when the brand has more than one outlet and a listener exists,
            // so countOutlet 1 hides it.
            itemView.btnSeeAllOutlet.setVisible(data.countOutlet > 1 && listenerV2 != null)

            // absoluteAdapterPosition is read at tap time, so it follows inserts and removals made
            // after binding.
            itemView.setOnClickListener { itemView ->
                itemClickListener.onItemClick(itemView, absoluteAdapterPosition)
            }

            itemView.btnSeeAllOutlet.setOnClickListener { itemView ->
                listenerV2?.onSeeAllOutlet(data)
            }
        }
    }

    // Loading rows show only their layout and bind no data.
    inner class ProgressViewHolder(v: View) : BaseViewHolder<OutletV2>(v, itemClickListener) {
        override fun bind(data: OutletV2) {

        }
    }

    interface OutletV2Listener {
        fun onSeeAllOutlet(outletV2: OutletV2)
    }
}
