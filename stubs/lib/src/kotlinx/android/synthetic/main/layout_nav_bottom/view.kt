// Stand-in for what the removed Kotlin Android Extensions plugin generated for layout_nav_bottom.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.layout_nav_bottom.view

import id.dorbedor.digiresto.R

val android.view.View.constHome: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constHome)

val android.view.View.constCart: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constCart)

val android.view.View.constProfile: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constProfile)

val android.view.View.constCredit: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constCredit)

val android.view.View.imgHome: android.widget.ImageView
    get() = findViewById(R.id.imgHome)

val android.view.View.imgCart: android.widget.ImageView
    get() = findViewById(R.id.imgCart)

val android.view.View.imgProfile: android.widget.ImageView
    get() = findViewById(R.id.imgProfile)

val android.view.View.imgCredit: android.widget.ImageView
    get() = findViewById(R.id.imgCredit)

val android.view.View.lblHome: android.widget.TextView
    get() = findViewById(R.id.lblHome)

val android.view.View.lblCart: android.widget.TextView
    get() = findViewById(R.id.lblCart)

val android.view.View.lblProfile: android.widget.TextView
    get() = findViewById(R.id.lblProfile)

val android.view.View.lblCredit: android.widget.TextView
    get() = findViewById(R.id.lblCredit)

val android.view.View.lblBadgeCart: android.widget.TextView
    get() = findViewById(R.id.lblBadgeCart)

val android.view.View.lblBadgeCredit: android.widget.TextView
    get() = findViewById(R.id.lblBadgeCredit)

val android.view.View.lblBadgeProfile: android.widget.TextView
    get() = findViewById(R.id.lblBadgeProfile)
