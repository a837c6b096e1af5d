// Stand-in for what the removed Kotlin Android Extensions plugin generated for fragment_purchase.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.fragment_purchase.view

import id.dorbedor.digiresto.R

val android.view.View.view_container_swipe_refresh_transaction_history: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    get() = findViewById(R.id.view_container_swipe_refresh_transaction_history)

val android.view.View.rvHistory: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvHistory)

val android.view.View.fabScrollToTop: com.google.android.material.floatingactionbutton.FloatingActionButton
    get() = findViewById(R.id.fabScrollToTop)

val android.view.View.text_view_message_button_start: android.widget.TextView
    get() = findViewById(R.id.text_view_message_button_start)

val android.view.View.button_container_button_start: android.widget.Button
    get() = findViewById(R.id.button_container_button_start)

val android.view.View.constNoHistory: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constNoHistory)
