/*
 * Checks the typed phone number, asks the presenter to start the one-time code, and opens
 * InputOTPView with request code 996. When RESULT_OK comes back on 996, this screen passes it up
 * and finishes, so the sign-in chain closes from the innermost screen outwards. Presenter
 * callbacks do nothing once the activity is finishing.
 */
package id.dorbedor.digiapp.screen.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.convertPhoneNumberID
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * Sign-in starts here: the phone number gets a one-time code, which the next screen checks.
 * Returns RESULT_OK once the user is signed in.
 */
class InputNumberView : DigiAppActivity(), InputNumberInterface {

    companion object {
        /**
         * show_back decides whether the toolbar is shown. onCreate reads it with a default of
         * true, so an intent without it keeps the toolbar visible.
         */
        fun newIntent(context: Context, showBack: Boolean): Intent {
            val intent = Intent(context, InputNumberView::class.java)
            intent.putExtra("show_back", showBack)
            return intent
        }
    }

    private lateinit var presenter: InputNumberPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_number)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, "", ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        toolbar.setVisible(intent.getBooleanExtra("show_back", true))
        presenter = InputNumberPresenter(this)
        presenter.onAttach(this)
        findViewById<Button>(R.id.btnSendOtp).setOnClickListener {
            // The number is trimmed and passed through convertPhoneNumberID before the length
            // check, so the check applies to the converted form. A number shorter than 9
            // characters, for example 8, only marks the field with an error and sends nothing.
            val phone = findViewById<EditText>(R.id.txtPhoneNumber).text.toString().trim().convertPhoneNumberID()
            if (phone.length < 9) {
                findViewById<EditText>(R.id.txtPhoneNumber).error = getStringRes(R.string.input_number_invalid)
            } else {
                presenter.validateRegisterLogin(phone)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter that onCreate attached, so it stops calling back into a destroyed
        // screen.
        presenter.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 996 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun showLoading() {
        if (!isFinishing) showProgress()
    }

    override fun dismissView() {
        if (!isFinishing) hideProgress()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showError(this, statusResponse.message)
    }

    /**
     * The message is unused. The number goes to InputOTPView, whose RESULT_OK comes back through
     * onActivityResult.
     */
    override fun onOtpSuccess(phoneNumber: String, message: String) {
        if (!isFinishing) startActivityForResult(InputOTPView.newIntent(this, phoneNumber), 996)
    }
}
