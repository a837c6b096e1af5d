// Stand-in for what the removed Kotlin Android Extensions plugin generated for bottom_order_type.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.bottom_order_type

import id.dorbedor.digiresto.R

val android.app.Dialog.rvOrderType: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvOrderType)
