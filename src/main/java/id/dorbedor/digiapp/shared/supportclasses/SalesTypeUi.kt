/*
 * Maps sales-type keys ("dineIn", "takeAway", "driveThru", "onlineDriver") to an icon and a label,
 * fills five star views from a numeric rating, and builds a grid of sales-type tiles.
 * showSalesType relies on both lookups: for each key it inflates a tile, sets the drawable from
 * iconSalesType(context) and the text from lblSalesType, then adds the tile to the grid. Any
 * unknown key falls back to the dine-in icon and label. The star helpers are private and only
 * reached through setRatingView.
 */
package id.dorbedor.digiapp.shared.supportclasses

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.digiresto.R
import java.util.ArrayList

/**
 * Returns a drawable resource id rather than a Drawable, so callers can pass it to any API that
 * takes an id; the Context overload below resolves it.
 */
fun String.iconSalesType(): Int {
    return when (this) {
        "dineIn" -> R.drawable.ic_dine_in_mini
        "takeAway" -> R.drawable.ic_takeaway_mini
        "driveThru" -> R.drawable.ic_drive_thru_mini
        "onlineDriver" -> R.drawable.ic_delivery_mini
        else -> R.drawable.ic_dine_in_mini
    }
}

/**
 * The result is cast to Drawable, so a null from ContextCompat.getDrawable would throw here rather
 * than return null.
 */
fun String.iconSalesType(context: Context): Drawable {
    return ContextCompat.getDrawable(context, iconSalesType()) as Drawable
}

/**
 * Chooses the string resource id with the same keys and dine-in fallback as iconSalesType, so a
 * tile's icon and label always agree, then passes that id to getStringRes.
 */
fun String.lblSalesType(context: Context): String {
    return context.getStringRes(when (this) {
        "dineIn" -> R.string.landing_dine_in
        "takeAway" -> R.string.landing_take_away
        "driveThru" -> R.string.landing_drive_thru
        "onlineDriver" -> R.string.landing_delivery
        else -> R.string.landing_dine_in
    })
}

private fun setFullStar(imageView: ImageView) {
    imageView.setImageDrawable(
        ContextCompat.getDrawable(
            imageView.context,
            R.drawable.ic_star_very_small_fill
        )
    )
}

private fun setUnStar(imageView: ImageView) {
    imageView.setImageDrawable(
        ContextCompat.getDrawable(
            imageView.context,
            R.drawable.ic_star_very_small_unfill
        )
    )
}

private fun setHalfStar(imageView: ImageView) {
    imageView.setImageDrawable(
        ContextCompat.getDrawable(
            imageView.context,
            R.drawable.ic_star_very_small_half_star
        )
    )
}

/**
 * Branches run from highest to lowest. Each whole number fills exactly that many stars. Any value
 * strictly between two whole numbers fills the lower count and shows a half star next, so 3.7
 * gives three full stars, a half fourth star and two empty ones. 3.1 shows the same as 3.7. Values
 * of 0.0 or below, above 5.0, or NaN match no branch and leave the views as they were.
 */
fun Double.setRatingView(
    imgStar1: ImageView,
    imgStar2: ImageView,
    imgStar3: ImageView,
    imgStar4: ImageView,
    imgStar5: ImageView
) {
    when {
        this == 5.0 -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setFullStar(imgStar3)
            setFullStar(imgStar4)
            setFullStar(imgStar5)
        }
        5.0 > this && 4.0 < this -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setFullStar(imgStar3)
            setFullStar(imgStar4)
            setHalfStar(imgStar5)
        }
        this == 4.0 -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setFullStar(imgStar3)
            setFullStar(imgStar4)
            setUnStar(imgStar5)
        }
        4.0 > this && 3.0 < this -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setFullStar(imgStar3)
            setHalfStar(imgStar4)
            setUnStar(imgStar5)
        }
        this == 3.0 -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setFullStar(imgStar3)
            setUnStar(imgStar4)
            setUnStar(imgStar5)
        }
        3.0 > this && 2.0 < this -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setHalfStar(imgStar3)
            setUnStar(imgStar4)
            setUnStar(imgStar5)
        }
        this == 2.0 -> {
            setFullStar(imgStar1)
            setFullStar(imgStar2)
            setUnStar(imgStar3)
            setUnStar(imgStar4)
            setUnStar(imgStar5)
        }
        2.0 > this && 1.0 < this -> {
            setFullStar(imgStar1)
            setHalfStar(imgStar2)
            setUnStar(imgStar3)
            setUnStar(imgStar4)
            setUnStar(imgStar5)
        }
        this == 1.0 -> {
            setFullStar(imgStar1)
            setUnStar(imgStar2)
            setUnStar(imgStar3)
            setUnStar(imgStar4)
            setUnStar(imgStar5)
        }
        1.0 > this && 0.0 < this -> {
            setHalfStar(imgStar1)
            setUnStar(imgStar2)
            setUnStar(imgStar3)
            setUnStar(imgStar4)
            setUnStar(imgStar5)
        }
    }
}


/**
 * The default width is computed from the screen width at call time: a 1080 px screen gives 1080/3
 * - 10 = 350. That aims at three tiles across, each a little narrower than a third.
 */
fun Context.showSalesType(
    salesTypes: ArrayList<String>,
    gridView: GridLayout,
    width: Int = ((getScreenWidth(this)/3)-10)
){
    AppLogger.log("OutletOverviewView", "showSalesType : $salesTypes")
    // Clearing first lets the grid be refilled on each call without stacking duplicate tiles.
    gridView.removeAllViews()
    salesTypes.forEach{ item ->
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with the grid as parent but not attached keeps the layout's parameters
        // resolvable. The tile is added explicitly below, after its layout params are replaced.
        val view = inflater.inflate(R.layout.item_sales_type,gridView, false)
        val imgSalesType = view.findViewById<ImageView>(R.id.imgSalesType)
        val tvSalesType = view.findViewById<TextView>(R.id.lblSalesType)
        imgSalesType.setImageDrawable(item.iconSalesType(this))
        tvSalesType.text = item.lblSalesType(this)
        AppLogger.log("showSalesType-width", "screenWidth : ${getScreenWidth(this)}")
        AppLogger.log("showSalesType-width", "width : $width")
        // Every tile gets the same fixed width and a height of dpToPx(22), regardless of the
        // label's length.
        view.layoutParams = ConstraintLayout.LayoutParams((width), dpToPx(22))
        gridView.addView(view)
    }
}
