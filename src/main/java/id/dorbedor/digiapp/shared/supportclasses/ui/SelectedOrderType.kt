/*
 * Compound view that shows the current order type as one label, whose text and left icon depend on
 * a type key. The layout is inflated into the view at construction. Each call to setSelected then
 * rewrites that same label, and every recognised type gets the same expand icon on the right.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiresto.R

class SelectedOrderType : ConstraintLayout {

    private lateinit var mContext: Context
    private lateinit var viewContent: View

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        mContext = context
        viewContent = LayoutInflater.from(context).inflate(R.layout.item_selected_order_type, this, true)
    }

    /**
     * Keys must match exactly, including case. Any other string, empty included, leaves the
     * label's text and icons as they were.
     */
    fun setSelected(orderType: String) {
        when (orderType) {
            "dineIn" -> {
                viewContent.findViewById<TextView>(R.id.lblOrderType).text = getStringRes(context, R.string.landing_dine_in)
                // Drawables are resource ids given in left, top, right, bottom order, where 0
                // means none. For example, dineIn puts the dine-in icon on the left and the expand
                // icon on the right.
                viewContent.findViewById<TextView>(R.id.lblOrderType).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_dine_in, 0, R.drawable.ic_expand_white, 0)
            }
            "takeAway" -> {
                viewContent.findViewById<TextView>(R.id.lblOrderType).text = getStringRes(context, R.string.landing_take_away)
                viewContent.findViewById<TextView>(R.id.lblOrderType).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_take_away, 0, R.drawable.ic_expand_white, 0)
            }
            "driveThru" -> {
                viewContent.findViewById<TextView>(R.id.lblOrderType).text = getStringRes(context, R.string.landing_drive_thru)
                viewContent.findViewById<TextView>(R.id.lblOrderType).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_drive_thru, 0, R.drawable.ic_expand_white, 0)
            }
            "onlineDriver" -> {
                viewContent.findViewById<TextView>(R.id.lblOrderType).text = getStringRes(context, R.string.landing_delivery)
                viewContent.findViewById<TextView>(R.id.lblOrderType).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_delivery, 0, R.drawable.ic_expand_white, 0)
            }
        }
    }
}
