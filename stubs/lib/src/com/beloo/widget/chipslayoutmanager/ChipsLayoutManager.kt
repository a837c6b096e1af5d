// Stand-in for ChipsLayoutManager, which no registry serves: its builder hands back Flexbox's
// layout manager, which lays chips out in rows that wrap, as it did.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import android.view.Gravity
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class ChipsLayoutManager private constructor() {

    class Builder internal constructor(private val context: Context) {
        private var childGravity = Gravity.CENTER_VERTICAL
        private var orientation = HORIZONTAL

        fun setChildGravity(gravity: Int) = apply { childGravity = gravity }
        /**
         * The flag is ignored in this stub, so the list stays scrollable, unlike
         * ChipsLayoutManager, where false turns scrolling off.
         */
        fun setScrollingEnabled(enabled: Boolean) = apply {}
        fun setGravityResolver(resolver: IChildGravityResolver) = apply {}
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setRowStrategy(strategy: Int) = apply {}

        fun build(): RecyclerView.LayoutManager {
            val manager = FlexboxLayoutManager(context, if (orientation == VERTICAL) FlexDirection.COLUMN else FlexDirection.ROW, FlexWrap.WRAP)
            manager.alignItems = if (childGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP) AlignItems.FLEX_START else AlignItems.CENTER
            return manager
        }
    }

    companion object {
        const val HORIZONTAL = 1
        const val VERTICAL = 2

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
