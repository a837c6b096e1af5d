// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_credit_list_bank.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_credit_list_bank

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.toolbarListBank: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbarListBank)

val android.app.Activity.recyclerListBank: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.recyclerListBank)

val android.app.Activity.lblListBankTitle: android.widget.TextView
    get() = findViewById(R.id.lblListBankTitle)
