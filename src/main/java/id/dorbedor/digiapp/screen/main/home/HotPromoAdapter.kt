/*
 * Fills each hot-promo card with the merchant logo, the promo name, the outlet with its distance
 * and the promo code. Taps go to the listener supplied by the screen.
 */
package id.dorbedor.digiapp.screen.main.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiresto.R

/** The home rail of hot promos, one card each. */
class HotPromoAdapter(list: ArrayList<POSBannerPromo>, private val listener: OnItemClickListener) :
    HomeListAdapter<POSBannerPromo>(list, R.layout.item_hot_promo) {

    interface OnItemClickListener {
        fun onItemClick(promo: POSBannerPromo)
    }

    override fun bind(view: View, item: POSBannerPromo) {
        // The card shows the merchant's logo, not an image of the promo itself.
        loadImage(view.context, item.posMerchant.merchantLogo, view.findViewById<ImageView>(R.id.imgHotPromo), getRandomPlaceholder())
        view.findViewById<TextView>(R.id.lblHotPromoName).text = item.promoName
        // Outlet name and distance text are joined with a middle dot. For example, an outlet
        // "Kemang" at "1.2 km" reads "Kemang · 1.2 km".
        view.findViewById<TextView>(R.id.lblHotPromoOutlet).text = "${item.outlet.name} · ${item.distance.text}"
        // A null promo code becomes an empty label.
        view.findViewById<TextView>(R.id.lblHotPromoCode).text = item.promoCode ?: ""
    }

    override fun onClick(item: POSBannerPromo) = listener.onItemClick(item)
}
