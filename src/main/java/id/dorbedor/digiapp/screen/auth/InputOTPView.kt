/*
 * Shows which number the code went to, sends either the typed code or a resend request through
 * InputOTPPresenter, and routes the outcome. Both follow-up screens start with request code 996,
 * and their RESULT_OK is handed back to InputNumberView in the same way. Presenter callbacks do
 * nothing visible once the activity is finishing.
 */
package id.dorbedor.digiapp.screen.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * Checks the one-time code sent to the phone. A member goes on to the PIN, a new number to
 * sign-up; the code can be sent again. Returns RESULT_OK once the user is signed in.
 */
class InputOTPView : DigiAppActivity(), InputOTPInterface {

    companion object {
        fun newIntent(context: Context, phoneNumber: String): Intent {
            val intent = Intent(context, InputOTPView::class.java)
            intent.putExtra("phone_number", phoneNumber)
            return intent
        }
    }

    private lateinit var presenter: InputOTPPresenter
    private var phoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_otp)
        // A missing extra leaves the number empty. That empty value is then shown in the
        // description and sent with every request.
        phoneNumber = intent.getStringExtra("phone_number") ?: ""
        initToolbar(findViewById<Toolbar>(R.id.toolbar), "", ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        findViewById<TextView>(R.id.lblOtpDesc).text = String.format(getStringRes(R.string.input_otp_desc), phoneNumber)
        presenter = InputOTPPresenter(this)
        presenter.attachView(this)
        findViewById<Button>(R.id.btnVerifyOtp).setOnClickListener {
            // The code is only trimmed. There is no local length check, so an empty code still
            // goes to the presenter.
            presenter.validateOtp(phoneNumber, findViewById<EditText>(R.id.txtOtp).text.toString().trim())
        }
        // Resending uses the same start call as the number screen, with the number this screen
        // received.
        findViewById<TextView>(R.id.lblResendOtp).setOnClickListener { presenter.validateRegisterLogin(phoneNumber) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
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

    override fun hideLoading() {
        if (!isFinishing) hideProgress()
    }

    override fun onError(statusResponse: StatusResponse) {
        if (!isFinishing) DialogUtils.showError(this, statusResponse.message)
    }

    /**
     * isMember picks the next step: members go to InputPinView and new numbers go to SignUpView.
     * Both results come back through request 996.
     */
    override fun onOtpSuccess(mobileNumber: String, isMember: Boolean) {
        if (isFinishing) return
        if (isMember) {
            startActivityForResult(InputPinView.newIntent(this, mobileNumber, false), 996)
        } else {
            startActivityForResult(SignUpView.newIntent(this, mobileNumber), 996)
        }
    }

    /**
     * The presenter's message is unused; a fixed resent notice is shown instead.
     */
    override fun onPhoneSuccess(phoneNumber: String, message: String) {
        if (!isFinishing) DialogUtils.showMessage(this, getStringRes(R.string.input_otp_resent))
    }
}
