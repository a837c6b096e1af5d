// Stand-in for what the removed Kotlin Android Extensions plugin generated for item_billing_pending.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.item_billing_pending.view

import id.dorbedor.digiresto.R

val android.view.View.btnCopyBillingPendingValue: android.widget.TextView
    get() = findViewById(R.id.btnCopyBillingPendingValue)

val android.view.View.lblBillingPendingTitle: android.widget.TextView
    get() = findViewById(R.id.lblBillingPendingTitle)

val android.view.View.lblBillingPendingAmount: android.widget.TextView
    get() = findViewById(R.id.lblBillingPendingAmount)

val android.view.View.lblBillingPendingValue: android.widget.TextView
    get() = findViewById(R.id.lblBillingPendingValue)
