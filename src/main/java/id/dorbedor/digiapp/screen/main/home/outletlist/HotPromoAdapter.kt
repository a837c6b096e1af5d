/*
 * Binds promo banners as outlet rows in a RecyclerView, with an optional loading row at the end.
 * That loading row is a sentinel item whose status is "LOADING". Items with that status get view
 * type TYPE_LOADING, which inflates item_loading with an empty ProgressViewHolder. Every other
 * item gets item_row_outlet and a HotPromoViewHolder. showLoading appends the sentinel and
 * hideLoading removes it, and each notifies the adapter of the one changed position.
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
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.showSalesType
import id.dorbedor.digiresto.R

class HotPromoAdapter(data: ArrayList<POSBannerPromo>, listener: BaseListAdapter.OnItemClickListener): BaseAdapter<POSBannerPromo, BaseViewHolder<POSBannerPromo>>(data) {
    init {
        // Set in init so that each holder built later in onCreateViewHolder passes this listener
        // to BaseViewHolder and calls it when its row is clicked.
        itemClickListener = listener
    }

    /**
     * getItemCount, showLoading and hideLoading all read and change this list.
     */
    var data: ArrayList<POSBannerPromo> = data

    private val TYPE_TRANSACTION = 1
    private val TYPE_LOADING = 0
    private var isShowLoading: Boolean = false

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == TYPE_LOADING) R.layout.item_loading else R.layout.item_row_outlet
    }

    /**
     * Only the exact sentinel string makes a loading row; any other status, including null,
     * renders as a promo.
     */
    override fun getItemViewTypeCustomMessage(data: POSBannerPromo, position: Int): Int {
        return when {
            data.status == "LOADING" -> TYPE_LOADING
            else -> TYPE_TRANSACTION
        }
    }

    fun hideLoading() {
        var loadingPositionIndex: Int? = null

        val size: Int = data.size
        // Scans from the front and stops at the first sentinel, so each call removes at most one
        // loading row; an empty list or one without a sentinel is left unchanged and nothing is
        // notified.
        if (size > 0) {
            for (i in 0 until size)
                if (data[i].status == "LOADING") {
                    loadingPositionIndex = i
                    break
                }
        }

        if (loadingPositionIndex != null) {
            // Removing before notifying keeps getItemCount in step with what RecyclerView is told.
            data.removeAt(loadingPositionIndex)
            notifyItemRemoved(loadingPositionIndex)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<POSBannerPromo> {
        val view: View = inflateItemView(parent, viewType)
        // Replaces the inflated params so every row fills the width and wraps its height.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return when (viewType) {
            TYPE_LOADING -> ProgressViewHolder(view)
            else -> HotPromoViewHolder(view)
        }
    }


    fun showLoading() {
        // Only the last item decides whether a loading row is already shown; an empty list has none
        isShowLoading = false
        data.map { isShowLoading = it.status == "LOADING" }
        if (!isShowLoading) {
            // A default POSBannerPromo with only its status set; after adding it to a list of 5,
            // it sits at index 5, which is size − 1.
            var loadingItem = POSBannerPromo()
            loadingItem.status = "LOADING"
            data.add(loadingItem)
            notifyItemInserted(data.size - 1)
        }
    }

    inner class ProgressViewHolder(itemView: View) : BaseViewHolder<POSBannerPromo>(itemView, itemClickListener) {
        /**
         * The loading layout shows no item data, so nothing is bound.
         */
        override fun bind(data: POSBannerPromo) {
        }
    }

    inner class HotPromoViewHolder(itemView: View) : BaseViewHolder<POSBannerPromo>(itemView, itemClickListener) {
        override fun bind(data: POSBannerPromo) {

            AppLogger.log("HotPromoViewHolder",
                "isHotPromo : ${data.isHotPromo} || promoIcon : ${data.promoIcon} || merchantLogo : ${data.outlet.merchantLogo}")
                // Hot promos show their promo icon, others the merchant logo, each with a random
                // placeholder.
                if(data.isHotPromo) itemView.context.loadImage(data.promoIcon, itemView.findViewById<ImageView>(R.id.imgOutlet), getRandomPlaceholder())
                else itemView.context.loadImage(data.posMerchant.merchantLogo, itemView.findViewById<ImageView>(R.id.imgOutlet), getRandomPlaceholder())

            itemView.findViewById<TextView>(R.id.lblHotPromoFlag).showView()
            itemView.findViewById<TextView>(R.id.tv_outlet_name).text = data.posMerchant.name
            itemView.findViewById<TextView>(R.id.tv_address).text = data.outlet.detail.name
            itemView.findViewById<TextView>(R.id.tv_distance).text = data.distance.text

            // Elvis binds tighter than >, so a null code counts as length 0 and hides the label,
            // while "ABC" gives 3 > 0 and shows it.
            itemView.findViewById<TextView>(R.id.lblPromoCode).setVisible(data.promoCode?.length ?: 0 > 0)
            itemView.findViewById<TextView>(R.id.lblPromoCode).text = data.promoCode

            itemView.context.showSalesType(data.outlet.orderMethod.defaultlist, itemView.findViewById(R.id.gridSalesType))
            // Extra bottom padding only when there is no promo code label
            itemView.findViewById<GridLayout>(R.id.gridSalesType)
                .setPadding(0, 0, 0, dpToPx(if (data.promoCode?.length ?: 0 > 0) 0 else 8))

            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, so the index still holds after
                // inserts or removals such as hideLoading.
                itemClickListener.onItemClick(itemView, adapterPosition)
            }

        }
    }
}
