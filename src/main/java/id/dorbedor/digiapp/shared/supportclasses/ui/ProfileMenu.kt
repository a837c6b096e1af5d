/*
 * Compound row view that inflates a fixed layout into itself when constructed, and setItem then
 * fills in the icon, label, optional value and trailing arrow. Inflation has to happen first,
 * because setItem finds each child view inside the inflated content.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiresto.R

class ProfileMenu : ConstraintLayout {

    private lateinit var mContext: Context
    private lateinit var viewContent: View

    /**
     * Only this two-argument constructor exists, so the view can be built from XML attributes but
     * not from code with a Context alone.
     */
    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        mContext = context
        viewContent = LayoutInflater.from(context).inflate(R.layout.item_profile_menu, this, true)
    }

    fun setItem(
        @DrawableRes drawableLeft: Int,
        label: String,
        value: String = "",
        isVisibleNext: Boolean = true
    ) {

        // A resource id of zero skips the icon update and leaves whatever icon the layout already
        // shows.
        if (drawableLeft != 0) {
            viewContent.findViewById<ImageView>(R.id.imgProfileIcon)
                .setImageDrawable(ContextCompat.getDrawable(mContext, drawableLeft))
        }
        viewContent.findViewById<TextView>(R.id.lblProfileMenuLabel).text = label

        viewContent.findViewById<TextView>(R.id.lblProfileMenuValue).apply {
            text = value
            // When value is empty, which is the default, this call gets false, so the value text
            // is shown only when it has content.
            setVisible(value.isNotEmpty())
        }

        viewContent.findViewById<ImageView>(R.id.imgProfileArrow).setVisible(isVisibleNext)
    }
}
