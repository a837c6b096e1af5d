// Stand-in for what the removed Kotlin Android Extensions plugin generated for item_modifier_count.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.item_modifier_count.view

import id.dorbedor.digiresto.R

val android.view.View.cbModifier: android.widget.CheckBox
    get() = findViewById(R.id.cbModifier)

val android.view.View.imgModMinus: android.widget.ImageButton
    get() = findViewById(R.id.imgModMinus)

val android.view.View.imgModPlus: android.widget.ImageButton
    get() = findViewById(R.id.imgModPlus)

val android.view.View.lblModCounter: android.widget.TextView
    get() = findViewById(R.id.lblModCounter)
