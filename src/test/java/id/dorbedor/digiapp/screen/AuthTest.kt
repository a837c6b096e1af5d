/*
 * Walks the sign-in, sign-up, PIN change, forgotten PIN and server-address flows screen by screen.
 * The flows run phone number, then one-time code, then either the PIN screen for a known number or
 * the sign-up pager for a new one. Each screen is built from the intent that the previous screen
 * started, because Robolectric starts no activity on its own. Dialog text is read through
 * dialogMessage. Outcomes are checked against the stored user, the server store or the saved base
 * URL.
 */
package id.dorbedor.digiapp.screen

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.prefs2.getBaseUrl
import app.prefs2.getPrefLanguage
import app.prefs2.getUser
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.StartTest
import id.dorbedor.digiapp.screen.auth.InputNumberView
import id.dorbedor.digiapp.screen.auth.InputOTPView
import id.dorbedor.digiapp.screen.auth.InputPinView
import id.dorbedor.digiapp.screen.auth.SignUpView
import id.dorbedor.digiresto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes views draw for real, which the PNG screenshots taken during these
 * tests depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AuthTest : AppTest() {

    /** Phone number, then the one-time code (a wrong one first, if asked); returns the screen that the code leads to. */
    private fun verifyPhone(phone: String, wrongCodeFirst: Boolean = false): Intent {
        // The number screen is opened with its flag set to true, and every later screen in the
        // flow is built from what it starts.
        val number = Robolectric.buildActivity(InputNumberView::class.java, InputNumberView.newIntent(app, true)).setup().get()
        number.findViewById<EditText>(R.id.txtPhoneNumber).setText(phone)
        number.findViewById<Button>(R.id.btnSendOtp).performClick()
        // The intent that the number screen starts after the code is requested becomes the OTP
        // screen's starting intent.
        val otpIntent = waitStarted(number)
        val otp = Robolectric.buildActivity(InputOTPView::class.java, otpIntent).setup().get()
        if (wrongCodeFirst) {
            otp.findViewById<EditText>(R.id.txtOtp).setText("000000")
            otp.findViewById<Button>(R.id.btnVerifyOtp).performClick()
            // 000000 is never the code the server issues in these tests, so the dialog must show
            // the wrong-code message before the real code is tried.
            waitFor("the wrong-code message") { dialogMessage() == "The code is wrong" }
            StartTest.shot(dialog().window!!.decorView, "target/otp-wrong-code.png")
            // The wrong-code dialog is dismissed so that the next dialog lookup cannot find it
            // again.
            dialog().dismiss()
        }
        // The correct code is read from the server store for this phone, so the test never needs a
        // fixed code.
        otp.findViewById<EditText>(R.id.txtOtp).setText(server.store.otp(phone))
        otp.findViewById<Button>(R.id.btnVerifyOtp).performClick()
        // For a known number this intent names InputPinView, and for a new one it names
        // SignUpView, as the two tests below check.
        return waitStarted(otp)
    }

    /**
     * Each PIN digit is entered by tapping the view that shows that digit, so "123456" becomes six
     * taps on the keypad.
     */
    private fun typePin(root: android.view.View, pin: String) = pin.forEach { tapText(root, it.toString()) }

    @Test
    fun memberSignsInWithPin() {
        // The English default matters because later checks compare message text in English.
        assertEquals("en", app.getPrefLanguage())
        val pinIntent = verifyPhone("081234567890", wrongCodeFirst = true)
        assertEquals(InputPinView::class.java.name, pinIntent.component?.className)
        val pin = Robolectric.buildActivity(InputPinView::class.java, pinIntent).setup().get()
        // 654321 is not the member's PIN, so a dialog must appear and be dismissed before the
        // right PIN is typed.
        typePin(pin.window.decorView, "654321")
        waitFor("the wrong-PIN message") { dialog().isShowing }
        dialog().dismiss()
        typePin(pin.window.decorView, "123456")
        waitFor("sign-in") { pin.isFinishing }
        // A finished PIN screen with RESULT_OK and the server's name on the stored user together
        // show that the sign-in completed.
        assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)
        assertEquals("Budi Santoso", getUser(app).name)
    }

    @Test
    fun newNumberSignsUp() {
        val signUpIntent = verifyPhone("081299990000")
        assertEquals(SignUpView::class.java.name, signUpIntent.component?.className)
        val signUp = Robolectric.buildActivity(SignUpView::class.java, signUpIntent).setup().get()
        val root = signUp.window.decorView
        (root.findViewById<android.view.ViewGroup>(R.id.inpUsername).getChildAt(0) as EditText).setText("Sari Dewi")
        val email = root.findViewById<android.view.ViewGroup>(R.id.inpEmail).getChildAt(0) as EditText
        // An address with no top-level domain must fail validation, so the pager stays on its
        // first page.
        email.setText("sari@example")
        root.findViewById<CheckBox>(R.id.cbTerms).isChecked = true
        signUp.findViewById<Button>(R.id.btnSignUpNext).performClick()
        assertEquals("a malformed email stays on the first step", 0, signUp.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        email.setText("sari@example.com")
        StartTest.shot(root, "target/sign-up.png")
        // The pager's fragments are taken once here; the later steps index them as page 1 for the
        // PIN and page 2 for the repeated PIN.
        val pages = signUp.supportFragmentManager.fragments
        signUp.findViewById<Button>(R.id.btnSignUpNext).performClick()
        typePin(pages[1].requireView(), "246810")
        signUp.findViewById<Button>(R.id.btnSignUpNext).performClick()
        // The same PIN is typed on both pages, because a mismatch would stop the last click from
        // registering the user.
        typePin(pages[2].requireView(), "246810")
        signUp.findViewById<Button>(R.id.btnSignUpNext).performClick()
        waitFor("registration") { signUp.isFinishing }
        assertEquals("Sari Dewi", getUser(app).name)
        assertTrue(server.store.user("081299990000") != null)
    }

    @Test
    fun memberChangesPinInThreeSteps() {
        signIn()
        // The change flow starts with the old PIN, and each step starts the next InputPinView,
        // which is then built from that intent.
        val old = Robolectric.buildActivity(InputPinView::class.java, InputPinView.newIntentChange(app, "", "")).setup().get()
        typePin(old.window.decorView, "123456")
        val new = Robolectric.buildActivity(InputPinView::class.java, waitStarted(old)).setup().get()
        typePin(new.window.decorView, "111222")
        val retype = Robolectric.buildActivity(InputPinView::class.java, waitStarted(new)).setup().get()
        // A retyped PIN that differs from the new one shows the retype alert, and the flow waits
        // on this step.
        typePin(retype.window.decorView, "111333")
        assertEquals(app.getString(R.string.input_pin_retype_alert), dialogMessage())
        dialog().dismiss()
        typePin(retype.window.decorView, "111222")
        confirmDialog()
        assertTrue(retype.isFinishing)
        // After confirmation the server store holds the new PIN for the member.
        assertEquals("111222", server.store.user("081234567890")!!.getString("pin"))
    }

    @Test
    fun forgottenPinIsResetAndHelpListsContacts() {
        val pin = Robolectric.buildActivity(InputPinView::class.java, InputPinView.newIntent(app, "081234567890", false)).setup().get()
        // The help icon opens a contacts dialog, which is dismissed so it cannot hide the reset
        // message.
        pin.findViewById<android.view.View>(R.id.imgHelp).performClick()
        waitFor("the contacts") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        pin.findViewById<android.view.View>(R.id.lblForgotPIN).performClick()
        // The reset message names the member's phone, and the stored PIN must no longer be the
        // original 123456.
        waitFor("the reset message") { dialogMessage().contains("081234567890") }
        assertTrue(server.store.user("081234567890")!!.getString("pin") != "123456")
    }

    @Test
    fun shakingThePinScreenSetsTheServerAddress() {
        val sensors = app.getSystemService(android.content.Context.SENSOR_SERVICE) as android.hardware.SensorManager
        // An accelerometer has to exist before the screen is set up, or the screen has no sensor
        // to listen to.
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
        Robolectric.buildActivity(InputPinView::class.java, InputPinView.newIntent(app, "081234567890", false)).setup()
        // A single strong reading on the x axis stands in for a shake that the PIN screen's
        // listener answers with a dialog.
        val jolt = org.robolectric.shadows.SensorEventBuilder.newBuilder().setValues(floatArrayOf(30f, 0f, 0f))
            .setSensor(sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)).build()
        shadowOf(sensors).sendSensorEventToListeners(jolt)
        val field = dialog().window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The search goes depth first through the dialog content and returns the first EditText it
        // meets, or null when there is none.
        fun edit(v: android.view.View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(field)!!.setText("http://127.0.0.1:9/")
        confirmDialog()
        // Confirming the dialog saves the typed address as the base URL used for later requests.
        assertEquals("http://127.0.0.1:9/", app.getBaseUrl())
    }

    /**
     * An empty string is returned when no dialog message view or text exists, so polling
     * conditions can compare it without null checks.
     */
    private fun dialogMessage(): String =
        dialog().findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() ?: ""
}
