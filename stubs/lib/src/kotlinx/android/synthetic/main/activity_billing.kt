// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_billing.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_billing

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.toolbar: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbar)

val android.app.Activity.lblBillingTitle: android.widget.TextView
    get() = findViewById(R.id.lblBillingTitle)

val android.app.Activity.tvHeader: android.widget.TextView
    get() = findViewById(R.id.tvHeader)

val android.app.Activity.tvName: android.widget.TextView
    get() = findViewById(R.id.tvName)

val android.app.Activity.rvBilling: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvBilling)

val android.app.Activity.btnBack: android.widget.Button
    get() = findViewById(R.id.btnBack)
