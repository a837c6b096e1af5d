// Stand-in for what the removed Kotlin Android Extensions plugin generated for fragment_itemview_credit.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.fragment_itemview_credit.view

import id.dorbedor.digiresto.R

val android.view.View.rvCredit: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvCredit)

val android.view.View.tvCreditTitle: android.widget.TextView
    get() = findViewById(R.id.tvCreditTitle)

val android.view.View.tvCreditDesc: android.widget.TextView
    get() = findViewById(R.id.tvCreditDesc)

val android.view.View.progressTopUp: android.widget.ProgressBar
    get() = findViewById(R.id.progressTopUp)
