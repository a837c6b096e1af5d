// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_landing.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_landing

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.tvTitle: android.widget.TextView
    get() = findViewById(R.id.tvTitle)

val android.app.Activity.tvAddress: android.widget.TextView
    get() = findViewById(R.id.tvAddress)

val android.app.Activity.btnDineIn: android.widget.ImageView
    get() = findViewById(R.id.btnDineIn)

val android.app.Activity.btnTakeaway: android.widget.ImageView
    get() = findViewById(R.id.btnTakeaway)

val android.app.Activity.btnDelivery: android.widget.ImageView
    get() = findViewById(R.id.btnDelivery)

val android.app.Activity.lblDineIn: android.widget.TextView
    get() = findViewById(R.id.lblDineIn)

val android.app.Activity.lblTakeaway: android.widget.TextView
    get() = findViewById(R.id.lblTakeaway)

val android.app.Activity.lblDelivery: android.widget.TextView
    get() = findViewById(R.id.lblDelivery)

val android.app.Activity.imgLandingTop: android.widget.ImageView
    get() = findViewById(R.id.imgLandingTop)

val android.app.Activity.imgAppLanding: android.widget.ImageView
    get() = findViewById(R.id.imgAppLanding)
