// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_credit_nota.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_credit_nota

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.toolbar: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbar)

val android.app.Activity.lblNotaTitle: android.widget.TextView
    get() = findViewById(R.id.lblNotaTitle)

val android.app.Activity.recyclerNota: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.recyclerNota)
