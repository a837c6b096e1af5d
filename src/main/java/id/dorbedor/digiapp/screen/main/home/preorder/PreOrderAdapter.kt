/*
 * Backs a RecyclerView of pre-order products, where a placeholder POSProduct with status "LOADING"
 * stands for a progress row. That status sets the item type, which then picks both the layout in
 * getItemResourceLayout and the holder class in onCreateViewHolder. showLoading and hideLoading
 * add and remove the placeholder in the shared data list and report the exact position changed.
 * Real rows are filled by PreOrderViewHolder, and a click on a row goes to the listener with that
 * row's position.
 */
package id.dorbedor.digiapp.screen.main.home.preorder

import app.ui.base.BaseListAdapter
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.getShippingDate
import id.dorbedor.digiapp.shared.supportclasses.isNumeric
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiresto.R

class PreOrderAdapter(val data: ArrayList<POSProduct>, listener: BaseListAdapter.OnItemClickListener)
    : BaseAdapter<POSProduct, BaseViewHolder<POSProduct>>(data){

    /**
     * The two type constants must differ, because the view type alone decides both the layout and
     * the holder class.
     */
    private val TYPE_TRANSACTION: Int = 1
    private var TYPE_LOADING: Int = 0
    private var isShowLoading:Boolean = false

    init {
        this.itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only a status of exactly "LOADING" gives TYPE_LOADING (0). For example, a status of "ACTIVE"
     * or an empty status gives TYPE_TRANSACTION (1).
     */
    override fun getItemViewTypeCustomMessage(data: POSProduct, position: Int): Int {
        if (data.status == "LOADING") {
            return TYPE_LOADING
        } else {
            return TYPE_TRANSACTION
        }
    }

    override fun getItemResourceLayout(viewType:Int):Int {
        return if (viewType == TYPE_LOADING)R.layout.item_loading else R.layout.item_pre_order
    }

    fun showLoading() {
        for (trx in data) {
            isShowLoading = trx.status.equals("LOADING")
        }
        if (!isShowLoading){
            // placeholder item rendered as the loading row
            val trx = POSProduct()
            trx.status = "LOADING"
            data.add(trx)
            notifyItemInserted(data.size - 1)
        }
    }

    /**
     * Only the first placeholder found is removed. An empty list, or one with no placeholder, is
     * left as it is, and nothing is reported to the adapter.
     */
    fun hideLoading() {
        if (data.size > 0) {
            var found:Int? = null
            for ((index, trx) in data.withIndex()) {
                if (trx.status == "LOADING") {
                    found = index
                    break
                }
            }
            if (found != null) {
                data.removeAt(found)
                notifyItemRemoved(found)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): BaseViewHolder<POSProduct> {
        val view = inflateItemView(parent, viewType)
        // Replaces the inflated layout params, so each row fills the list's width and its height
        // wraps its content.
        view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)

        if (viewType == TYPE_LOADING) return ProgressViewHolder(view)
        else return PreOrderViewHolder(view)
    }

    /**
     * Returns the item straight from data, so a loading placeholder comes back if its position is
     * given. A position outside 0 until size throws.
     */
    fun productByPosition(position: Int): POSProduct {
        return data[position]
    }

    inner class PreOrderViewHolder(itemView: View): BaseViewHolder<POSProduct>(itemView, itemClickListener) {
        override fun bind(data: POSProduct) {
            val ctx = itemView.context;
            // When img is an empty string, imgPlaceholder is loaded instead. The result of
            // getRandomPlaceholder goes to loadImage as its fourth argument.
            loadImage(
                    ctx,
                    if (data.img.length > 0) data.img else data.imgPlaceholder,
                    itemView.findViewById(R.id.imgItemPhoto),
                    getRandomPlaceholder())
            setVisible(itemView.findViewById(R.id.imgFlagPreOrder), data.isPreorder)

            itemView.findViewById<TextView>(R.id.lblItemName).text = stripBracketPrefix(data.name)
            itemView.findViewById<TextView>(R.id.lblOutletName).text = data.outlet.detail.name
            itemView.findViewById<TextView>(R.id.lblOutletCity).text = data.outlet.detail.city

            if (isNumeric(data.price)) {
                itemView.findViewById<TextView>(R.id.lblItemPrice).text = formatRupiah(data.price)
            }
            if (isNumeric(data.originalPrice)) {
                itemView.findViewById<TextView>(R.id.lblItemPriceStrike).text = formatRupiah(data.originalPrice)
                if (isNumeric(data.price)) {
                    // The struck-through price shows only when both prices are numeric and price
                    // is the lower one. For example, price "50000" with originalPrice "75000"
                    // shows it, and equal values hide it.
                    setVisible(itemView.findViewById<TextView>(R.id.lblItemPriceStrike), data.price.toInt() < data.originalPrice.toInt())
                }
            }
            // The flag is OR-ed in, so binding the same view again keeps it set rather than
            // turning it off.
            itemView.findViewById<TextView>(R.id.lblItemPriceStrike).paintFlags = itemView.findViewById<TextView>(R.id.lblItemPriceStrike).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // preorderPeriod picks the plural form and is also the first format argument. The
            // second argument is the date from getShippingDate, wrapped in parentheses.
            itemView.findViewById<TextView>(R.id.lblPreOrderInfo).text = String.format(ctx.getResources().getQuantityText(R.plurals.preorder_info, data.preorderPeriod).toString(), data.preorderPeriod.toString(), "(" + getShippingDate(data.preorderPeriod) + ")")
            setVisible(itemView.findViewById<TextView>(R.id.lblPreOrderInfo), data.preorderPeriod > 0)

            // adapterPosition is read when the click happens, so it reflects any inserts or
            // removals made after binding.
            itemView.setOnClickListener { itemClickListener.onItemClick(itemView, adapterPosition) }
        }
    }

    inner class ProgressViewHolder(itemView: View) : BaseViewHolder<POSProduct>(itemView, itemClickListener) {
        override fun bind(data: POSProduct) {}
    }

}
