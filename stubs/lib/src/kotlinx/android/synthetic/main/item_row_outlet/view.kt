// Stand-in for what the removed Kotlin Android Extensions plugin generated for item_row_outlet.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.item_row_outlet.view

import id.dorbedor.digiresto.R

val android.view.View.imgOutlet: android.widget.ImageView
    get() = findViewById(R.id.imgOutlet)

val android.view.View.lblHotPromoFlag: android.widget.TextView
    get() = findViewById(R.id.lblHotPromoFlag)

val android.view.View.tvAddress: android.widget.TextView
    get() = findViewById(R.id.tvAddress)

val android.view.View.tvBranch: android.widget.TextView
    get() = findViewById(R.id.tvBranch)

val android.view.View.lblDistance: android.widget.TextView
    get() = findViewById(R.id.lblDistance)

val android.view.View.tvTitleOutlet: android.widget.TextView
    get() = findViewById(R.id.tvTitleOutlet)

val android.view.View.tvAddressOutlet: android.widget.TextView
    get() = findViewById(R.id.tvAddressOutlet)

val android.view.View.tvDistance: android.widget.TextView
    get() = findViewById(R.id.tvDistance)

val android.view.View.tv_outlet_name: android.widget.TextView
    get() = findViewById(R.id.tv_outlet_name)

val android.view.View.tv_address: android.widget.TextView
    get() = findViewById(R.id.tv_address)

val android.view.View.tv_distance: android.widget.TextView
    get() = findViewById(R.id.tv_distance)

val android.view.View.lblPromoCode: android.widget.TextView
    get() = findViewById(R.id.lblPromoCode)

val android.view.View.btnSeeAllOutlet: android.widget.TextView
    get() = findViewById(R.id.btnSeeAllOutlet)

val android.view.View.gridSalesType: android.widget.GridLayout
    get() = findViewById(R.id.gridSalesType)
