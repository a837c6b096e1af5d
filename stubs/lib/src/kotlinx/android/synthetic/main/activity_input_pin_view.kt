// Stand-in for what the removed Kotlin Android Extensions plugin generated for activity_input_pin_view.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.activity_input_pin_view

import id.dorbedor.digiresto.R

/**
 * Each read calls findViewById again, while the plugin cached activity views.
 */
val android.app.Activity.toolbar: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbar)

val android.app.Activity.simpleNotif: android.widget.TextView
    get() = findViewById(R.id.simpleNotif)

val android.app.Activity.textviewDesc: android.widget.TextView
    get() = findViewById(R.id.textviewDesc)

val android.app.Activity.imgHelp: android.widget.ImageView
    get() = findViewById(R.id.imgHelp)

val android.app.Activity.lblForgotPIN: android.widget.TextView
    get() = findViewById(R.id.lblForgotPIN)

val android.app.Activity.constProgressPin: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constProgressPin)

val android.app.Activity.inputPinOtpLayout: id.dorbedor.digiapp.shared.supportclasses.InputPINOTPView
    get() = findViewById(R.id.inputPinOtpLayout)

val android.app.Activity.keyboardLayout: id.dorbedor.digiapp.shared.supportclasses.KeyboardView
    get() = findViewById(R.id.keyboardLayout)
