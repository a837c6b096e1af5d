// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_sign_up.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_sign_up.view

import id.dorbedor.digiresto.R

val android.view.View.inpUsername: id.dorbedor.digiapp.shared.supportclasses.ui.InputView
    get() = findViewById(R.id.inpUsername)

val android.view.View.inpEmail: id.dorbedor.digiapp.shared.supportclasses.ui.InputView
    get() = findViewById(R.id.inpEmail)

val android.view.View.cbTerms: android.widget.CheckBox
    get() = findViewById(R.id.cbTerms)
