// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_detail_product.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_detail_product

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.imgDetail: android.widget.ImageView
    get() = findViewById(R.id.imgDetail)

val android.app.Activity.imgPromo: android.widget.ImageView
    get() = findViewById(R.id.imgPromo)

val android.app.Activity.imgDetailPreOrder: android.widget.ImageView
    get() = findViewById(R.id.imgDetailPreOrder)

val android.app.Activity.imgMin: android.widget.ImageView
    get() = findViewById(R.id.imgMin)

val android.app.Activity.imgPlus: android.widget.ImageView
    get() = findViewById(R.id.imgPlus)

val android.app.Activity.tvNameProduct: android.widget.TextView
    get() = findViewById(R.id.tvNameProduct)

val android.app.Activity.tvPriceProduct: android.widget.TextView
    get() = findViewById(R.id.tvPriceProduct)

val android.app.Activity.tvPriceBeforeDiscount: android.widget.TextView
    get() = findViewById(R.id.tvPriceBeforeDiscount)

val android.app.Activity.tvCatProduct: android.widget.TextView
    get() = findViewById(R.id.tvCatProduct)

val android.app.Activity.lblOutletAndAddress: android.widget.TextView
    get() = findViewById(R.id.lblOutletAndAddress)

val android.app.Activity.tvPreOrderTitle: android.widget.TextView
    get() = findViewById(R.id.tvPreOrderTitle)

val android.app.Activity.lblPreOrderDesc: android.widget.TextView
    get() = findViewById(R.id.lblPreOrderDesc)

val android.app.Activity.tvPreOrderDetail: android.widget.TextView
    get() = findViewById(R.id.tvPreOrderDetail)

val android.app.Activity.tvTotalPrice: android.widget.TextView
    get() = findViewById(R.id.tvTotalPrice)

val android.app.Activity.lblAlertStock: android.widget.TextView
    get() = findViewById(R.id.lblAlertStock)

val android.app.Activity.tvDescProduct: android.widget.TextView
    get() = findViewById(R.id.tvDescProduct)

val android.app.Activity.etCounter: android.widget.EditText
    get() = findViewById(R.id.etCounter)

val android.app.Activity.etNotes: android.widget.EditText
    get() = findViewById(R.id.etNotes)

val android.app.Activity.btnAddCart: android.widget.Button
    get() = findViewById(R.id.btnAddCart)

val android.app.Activity.btnBuyNow: android.widget.Button
    get() = findViewById(R.id.btnBuyNow)

val android.app.Activity.btnCallDriver: android.widget.ImageView
    get() = findViewById(R.id.btnCallDriver)

val android.app.Activity.btnChatDriver: android.widget.ImageView
    get() = findViewById(R.id.btnChatDriver)

val android.app.Activity.constLoadImageProduct: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constLoadImageProduct)

val android.app.Activity.constSoldOut: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constSoldOut)

val android.app.Activity.constDescriptionProduct: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constDescriptionProduct)

val android.app.Activity.constPreOrderNote: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constPreOrderNote)

val android.app.Activity.constDetailOutletClosed: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constDetailOutletClosed)

val android.app.Activity.contProductAction: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.contProductAction)

val android.app.Activity.linModifier: android.widget.LinearLayout
    get() = findViewById(R.id.linModifier)

val android.app.Activity.imgBack: android.widget.ImageView
    get() = findViewById(R.id.imgBack)
