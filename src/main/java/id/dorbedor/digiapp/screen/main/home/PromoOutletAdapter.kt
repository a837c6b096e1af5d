/*
 * Shows an outlet's promos in the same banner card layout as the home banners. It fills each card
 * from the promo's image and title and passes taps to PromoListener.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.digiapp.model.POSPromo
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiresto.R

/** An outlet's promos as a carousel of images. */
class PromoOutletAdapter(list: ArrayList<POSPromo>, private val listener: PromoListener) :
    HomeListAdapter<POSPromo>(list, R.layout.item_promo_banner) {

    interface PromoListener {
        fun onClick(item: POSPromo)
    }

    override fun bind(view: View, item: POSPromo) {
        loadImage(view.context, item.img, view.findViewById<ImageView>(R.id.imgBanner), getRandomPlaceholder())
        view.findViewById<TextView>(R.id.lblBannerName).text = item.title
    }

    /**
     * This adapter's onClick forwards to PromoListener.onClick. The two share a name but are
     * different methods on different types.
     */
    override fun onClick(item: POSPromo) = listener.onClick(item)
}
