/*
 * Binds each static banner's image and promo name into a banner card and reports taps to the
 * listener.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiresto.R

/** The home banners, one card each. */
class PromoBannerAdapter(list: ArrayList<StaticBanner>, private val listener: OnItemClickListener) :
    HomeListAdapter<StaticBanner>(list, R.layout.item_promo_banner) {

    interface OnItemClickListener {
        fun onItemClick(item: StaticBanner)
    }

    override fun bind(view: View, item: StaticBanner) {
        // The item_promo_banner layout, with imgBanner and lblBannerName, is also used by
        // PromoOutletAdapter. Renaming those views affects both adapters.
        loadImage(view.context, item.promoBanner, view.findViewById<ImageView>(R.id.imgBanner), getRandomPlaceholder())
        view.findViewById<TextView>(R.id.lblBannerName).text = item.promoName
    }

    override fun onClick(item: StaticBanner) = listener.onItemClick(item)
}
