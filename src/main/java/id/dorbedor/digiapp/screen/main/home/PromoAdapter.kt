/*
 * Displays promo banners in a RecyclerView, giving items whose status is "LOADING" a loading row
 * and all others a promo card. getItemViewTypeCustomMessage picks the view type from each item's
 * status, while getItemResourceLayout and onCreateViewHolder turn that type into a layout and a
 * holder. PromoViewHolder fills the card. The mutable promoListener and canSelectPromo are read at
 * bind time to decide which details show and whether selection works, so changing them only
 * affects rows bound afterwards. Row taps go to the item click listener and select-button taps go
 * to promoListener.
 */
package id.dorbedor.digiapp.screen.main.home

import app.ui.base.BaseListAdapter
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.item_row_promo_list.view.*

class PromoAdapter(
    var data: ArrayList<POSBannerPromo>,
    var canSelectPromo: Boolean,
    listener: BaseListAdapter.OnItemClickListener,
    var promoListener: PromoClickListener? = null
    ) : BaseAdapter<POSBannerPromo, BaseViewHolder<POSBannerPromo>>(data) {

    private var TYPE_LOADING = 0
    private val TYPE_TRANSACTION = 1

    interface PromoClickListener {
        fun usePromo(promo: POSBannerPromo)
    }

    init {
        // Set during construction, before any holder exists, because both holders pass
        // itemClickListener to their base constructor.
        itemClickListener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int =
        if (viewType == TYPE_LOADING) R.layout.item_loading else R.layout.item_row_promo_list

    // Counts the same list handed to the base adapter, so loading placeholders count as rows too.
    override fun getItemCount(): Int = data.size

    override fun getItemViewTypeCustomMessage(data: POSBannerPromo, position: Int): Int {
        return if (data.status == "LOADING") TYPE_LOADING else TYPE_TRANSACTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<POSBannerPromo> {
        val view = inflateItemView(parent, viewType)
        // Replaces the inflated params so every row spans the full width and wraps its height.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return if (viewType == TYPE_LOADING) ProgressViewHolder(view) else PromoViewHolder(view)
    }

    inner class ProgressViewHolder(itemView: View) :
        BaseViewHolder<POSBannerPromo>(itemView, itemClickListener) {
        override fun bind(data: POSBannerPromo) {

        }
    }

    inner class PromoViewHolder(itemView: View) : BaseViewHolder<POSBannerPromo>(itemView, itemClickListener) {
        override fun bind(data: POSBannerPromo) {
            val context = itemView.context
            val promoBanner = data.promoBanner
            context.loadImage(promoBanner, itemView.imgPromo, getRandomPlaceholder())

            itemView.lblOutletNames.text = data.outlet.detail.name
            itemView.lblPromoNames.text = data.promoName
            itemView.lblDistance.text = data.distance.text

            itemView.lblVoucherCode.text = data.promoCode
            itemView.imgVoucherCode.setVisible(!data.promoCode.isNullOrEmpty())
            itemView.lblVoucherCode.setVisible(!data.promoCode.isNullOrEmpty())

            // When promoListener is null, setVisible receives true for the image, outlet name and
            // distance. When a listener is set, it receives false for all three.
            val hidePromoDetails = promoListener == null
            itemView.imgPromo.setVisible(hidePromoDetails)
            itemView.lblOutletNames.setVisible(hidePromoDetails)
            itemView.lblDistance.setVisible(hidePromoDetails)
            // Selection needs both a listener and canSelectPromo; either one alone leaves the
            // button disabled.
            itemView.btnSelectPromo.isEnabled = promoListener != null && canSelectPromo

            val layoutParams = itemView.imageIcon.layoutParams as ConstraintLayout.LayoutParams
            val startMargin = layoutParams.marginStart
            // Example: with no listener and a non-empty outlet name, the icon gets no top margin,
            // but either condition alone gives it 16dp. The end margin is always reset to 0.
            val topMargin = if (promoListener != null || data.outlet.name.isNullOrEmpty()) dpToPx(16) else 0
            val bottomMargin = if (data.promoCode.isNullOrEmpty()) dpToPx(16) else 0
            layoutParams.setMargins(startMargin, topMargin, 0, bottomMargin)

            // Runs after the setVisible call above, so an empty outlet name hides the label even
            // when setVisible was given true.
            if (data.outlet.name.isNullOrEmpty()) {
                itemView.lblOutletNames.hideView()
            }
            itemView.imageIcon.layoutParams = layoutParams

            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row was bound.
                itemClickListener.onItemClick(itemView, adapterPosition)
            }

            itemView.btnSelectPromo.setOnClickListener {
                // Sends the item captured at bind time, and does nothing if promoListener is null
                // when tapped.
                promoListener?.usePromo(data)
            }
        }
    }
}
