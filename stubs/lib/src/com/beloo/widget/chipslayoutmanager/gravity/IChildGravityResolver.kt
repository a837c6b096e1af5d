// Stand-in for ChipsLayoutManager's gravity resolver: the gravity of the item at a position.
package com.beloo.widget.chipslayoutmanager.gravity

fun interface IChildGravityResolver {
    fun getItemGravity(position: Int): Int
}
