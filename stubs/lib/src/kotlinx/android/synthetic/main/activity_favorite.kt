// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_favorite.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_favorite

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.toolbar: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbar)

val android.app.Activity.rvFavorite: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvFavorite)

val android.app.Activity.tv_hint_message: android.widget.TextView
    get() = findViewById(R.id.tv_hint_message)

val android.app.Activity.tv_start_order: android.widget.TextView
    get() = findViewById(R.id.tv_start_order)

val android.app.Activity.constNoFavorite: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constNoFavorite)

val android.app.Activity.appBar: com.google.android.material.appbar.AppBarLayout
    get() = findViewById(R.id.appBar)

val android.app.Activity.lblToolbarTitle: android.widget.TextView
    get() = findViewById(R.id.lblToolbarTitle)

val android.app.Activity.icFavoriteBack: android.widget.ImageView
    get() = findViewById(R.id.icFavoriteBack)
