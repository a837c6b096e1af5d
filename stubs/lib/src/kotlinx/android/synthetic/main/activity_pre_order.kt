// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_pre_order.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_pre_order

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.toolbarPreOrder: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbarPreOrder)

val android.app.Activity.et_search: android.widget.EditText
    get() = findViewById(R.id.et_search)

val android.app.Activity.btnClearSearch: android.widget.ImageButton
    get() = findViewById(R.id.btnClearSearch)

val android.app.Activity.constNoPreOrder: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constNoPreOrder)

val android.app.Activity.rv_filter: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_filter)

val android.app.Activity.rvPreOrder: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvPreOrder)

val android.app.Activity.tv_filter_period: android.widget.TextView
    get() = findViewById(R.id.tv_filter_period)

val android.app.Activity.rl_list_preorder: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    get() = findViewById(R.id.rl_list_preorder)

val android.app.Activity.fabScrollToTop: com.google.android.material.floatingactionbutton.FloatingActionButton
    get() = findViewById(R.id.fabScrollToTop)
