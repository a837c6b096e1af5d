// Stand-in for what the removed Kotlin Android Extensions plugin generated for item_row_promo_list.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.item_row_promo_list.view

import id.dorbedor.digiresto.R

val android.view.View.imgPromo: android.widget.ImageView
    get() = findViewById(R.id.imgPromo)

val android.view.View.imgVoucherCode: android.widget.ImageView
    get() = findViewById(R.id.imgVoucherCode)

val android.view.View.lblOutletNames: android.widget.TextView
    get() = findViewById(R.id.lblOutletNames)

val android.view.View.lblPromoNames: android.widget.TextView
    get() = findViewById(R.id.lblPromoNames)

val android.view.View.lblDistance: android.widget.TextView
    get() = findViewById(R.id.lblDistance)

val android.view.View.lblVoucherCode: android.widget.TextView
    get() = findViewById(R.id.lblVoucherCode)

val android.view.View.btnSelectPromo: android.widget.Button
    get() = findViewById(R.id.btnSelectPromo)

val android.view.View.imageIcon: android.widget.ImageView
    get() = findViewById(R.id.imageIcon)
