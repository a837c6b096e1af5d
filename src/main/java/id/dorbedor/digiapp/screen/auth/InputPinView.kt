/*
 * Drives PIN entry for two flows chosen by the launching intent: login with a phone number, and a
 * PIN change that stacks three instances of this activity. In the change flow, the first instance
 * collects the old PIN and relaunches itself with it. The second collects the new PIN and
 * relaunches with both, and the third checks the retyped PIN before asking AuthPresenter to change
 * the credential. Presenter outcomes come back through the AuthInterface callbacks. A RESULT_OK
 * finish cascades back through every stacked instance via onActivityResult.
 */
package id.dorbedor.digiapp.screen.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.prefs2.getUser
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getStatusBarHeight
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.baseapp.ekstensions.setMarginTop
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.ekstensions.vibrate
import id.dorbedor.baseapp.supportclasses.ShakeListener
import id.dorbedor.digiapp.model.CustomerService
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.MainView
import id.dorbedor.digiapp.shared.supportclasses.ApiRequester
import id.dorbedor.digiapp.shared.supportclasses.InputPINOTPView
import id.dorbedor.digiapp.shared.supportclasses.KeyboardView
import id.dorbedor.digiapp.shared.supportclasses.getCustomerServiceKey
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.showCustomerServiceDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showDevModeDialog
import id.dorbedor.digiapp.shared.supportclasses.ui.showMessageDialog
import id.dorbedor.digiresto.BuildConfig
import id.dorbedor.digiresto.R
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_input_pin_view.*

class InputPinView : DigiAppActivity(), AuthInterface {

    companion object {

        /**
         * Builds a login intent. With isNeedFlag true, the flags start this screen in a fresh
         * task, clearing what was there, and the stored clear_flag later makes a successful login
         * open MainView instead of returning a result.
         */
        fun newIntent(
            context: Context,
            phoneNumber: String,
            isNeedFlag: Boolean
        ): Intent {
            val intent = Intent(context, InputPinView::class.java)
            intent.putExtra("clear_flag", isNeedFlag)
            if (isNeedFlag) {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
            intent.putExtra("phone_number", phoneNumber)
            return intent
        }

        /**
         * Builds a change-PIN intent. The presence of old_pin, even as an empty string, routes
         * onValidate into the change flow, and which of the two PINs is empty tells the new
         * instance which step it is on.
         */
        fun newIntentChange(
            context: Context,
            oldPIN: String,
            newPIN: String
        ): Intent {
            val intent = Intent(context, InputPinView::class.java)
            intent.putExtra("old_pin", oldPIN)
            intent.putExtra("new_pin", newPIN)
            return intent
        }
    }

    private var isClearFlag = false
    private var shakeListener: ShakeListener? = null
    // Empty unless launched through newIntent; login passes it as the username, and forgot-PIN
    // sends it to resetPassword.
    private var phoneNumber = ""
    // oldPIN and newPIN hold the PINs gathered by earlier instances in the change flow; both stay
    // empty in the login flow.
    private var oldPIN = ""
    private var newPIN = ""
    private lateinit var authPresenter: AuthPresenter
    // Filled asynchronously by initRemoteConfig, so the help dialog shows whatever has arrived by
    // the time it is tapped, possibly nothing.
    private val listCustomerService = ArrayList<CustomerService>()

    private fun initBundle() {
        if (intent.hasExtra("phone_number")) {
            // clear_flag is read only when phone_number is present, so change-flow instances keep
            // isClearFlag false and get the back toolbar.
            isClearFlag = intent.getBooleanExtra("clear_flag", false)
            phoneNumber = intent.getStringExtra("phone_number") ?: ""
        }
        if (intent.hasExtra("old_pin")) {
            oldPIN = intent.getStringExtra("old_pin") ?: ""
            newPIN = intent.getStringExtra("new_pin") ?: ""
        }
    }

    // In dev builds, shaking the device opens the base URL picker
    private fun initDevMode() {
        // Any other flavor leaves shakeListener null, so no shake handling is installed.
        if (BuildConfig.FLAVOR == "dev") {
            shakeListener = ShakeListener(this)
            shakeListener?.setShakeCallback(object : ShakeListener.ShakeCallback {
                override fun onShake() {
                    vibrate(this@InputPinView, 500)
                    showDevModeDialog(
                        this@InputPinView,
                        DevModeBaseUrlListener(this@InputPinView)
                    )
                }
            })
        }
    }

    private fun initRemoteConfig() {
        ApiRequester().request(
            this,
            getCustomerServiceKey(),
            object : ApiRequester.JsonCallback {
                override fun onResponse(jsonObject: JSON) {
                    // Each element of the data array becomes one CustomerService appended to the
                    // list.
                    jsonObject.getList("data").forEach {
                        listCustomerService.add(CustomerService(it))
                    }
                }
            }
        )
    }

    private fun initView() {
        // The back toolbar is skipped for a login launched with clear_flag, which started a fresh
        // task.
        if (!isClearFlag) {
            initToolbar(
                toolbar = toolbar,
                title = "",
                iconBack = ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_nav_back
                ) as Drawable,
                withStatusBarMargin = false
            )
        }

        simpleNotif.setMarginTop(getStatusBarHeight(this))
        // Picks the prompt from the step. Login and the first change step have an empty oldPIN,
        // giving input_pin_desc. A set oldPIN with an empty newPIN gives input_pin_new_desc, and
        // both set gives input_pin_retype_desc.
        textviewDesc.text = getStringRes(this, run {
            when {
                oldPIN.isEmpty() -> R.string.input_pin_desc
                newPIN.isEmpty() -> R.string.input_pin_new_desc
                else -> R.string.input_pin_retype_desc
            }
        })

        // Help and forgot-PIN are shown only while the stored user has an empty token.
        imgHelp.setVisible(getUser(this).getToken().isEmpty())
        lblForgotPIN.setVisible(getUser(this).getToken().isEmpty())

        imgHelp.setOnClickListener {
            showCustomerServiceDialog(this, listCustomerService)
        }

        inputPinOtpLayout.setVisibleInput(false)
        inputPinOtpLayout.setOnInputListener(inputPINOTPListener)
        lblForgotPIN.setOnClickListener {
            authPresenter.resetPassword(phoneNumber)
        }

        keyboardLayout.setOnClickKeyboard(object : KeyboardView.KeyboardListener {
            override fun onKeyClick(value: String) {
                // Digits are dropped while constProgressPin is visible, but deletes are still
                // accepted.
                if (!constProgressPin.isVisible()) {
                    inputPinOtpLayout.inputPIN(value)
                }
            }

            override fun onDeleteClick() {
                inputPinOtpLayout.deletePIN()
            }
        })

    }

    private val inputPINOTPListener = object : InputPINOTPView.InputPINOTPListener {
        // Keeps the keyboard's delete key in step with the visibility the input view reports.
        override fun onDeleted(visible: Boolean) {
            keyboardLayout.setVisibleDelete(visible)
        }

        // Called with the full entered PIN. The phone_number extra is checked first, so a login
        // intent always logs in; if neither extra is present, nothing happens.
        override fun onValidate(input: String) {
            when {
                intent.hasExtra("phone_number") -> {
                    authPresenter.login(
                        username = phoneNumber,
                        password = input
                    )
                }
                intent.hasExtra("old_pin") -> {
                    when {
                        // First change step: relaunch with the typed PIN as oldPIN and newPIN
                        // still empty; for example, typing 111111 starts an instance with oldPIN
                        // 111111 and newPIN empty.
                        oldPIN.isEmpty() -> {
                            startActivityForResult(
                                newIntentChange(
                                    this@InputPinView,
                                    oldPIN = input,
                                    newPIN = newPIN
                                ), 999
                            )
                        }
                        // Second step: relaunch carrying the stored oldPIN plus the typed PIN as
                        // newPIN.
                        newPIN.isEmpty() -> {
                            startActivityForResult(
                                newIntentChange(
                                    this@InputPinView,
                                    oldPIN = oldPIN,
                                    newPIN = input
                                ), 999
                            )
                        }
                        else -> {
                            // Third step: the retyped PIN must equal newPIN. For example, newPIN
                            // 222222 with input 222223 fails, clears the input through showError
                            // and stays on this step.
                            val valid = (newPIN == input)
                            if (valid) {
                                authPresenter.changeCredential(
                                    oldPIN, newPIN
                                )
                            } else {
                                showError(
                                    StatusResponse(
                                        message = getStringRes(
                                            this@InputPinView,
                                            R.string.input_pin_retype_alert
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onChangeSuccess() {
        if (!isFinishing)
            showMessageDialog(
                this@InputPinView,
                getStringRes(this@InputPinView, R.string.input_pin_success_change),
                "",
                object : DialogListener {
                    override fun onDialogClick() {
                        // RESULT_OK lets the previous change-step instance finish too, via its
                        // onActivityResult.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onResetSuccess(message: String) {
        if (!isFinishing)
            showMessageDialog(
                this@InputPinView,
                message
            )
    }

    override fun onRegisterSuccess() {

    }

    override fun onLoginSuccess() {
        if (!isFinishing) {
            // With isClearFlag, this activity starts MainView and does not finish itself;
            // otherwise the caller receives RESULT_OK.
            if (isClearFlag) {
                startActivity(
                    MainView.newIntent(
                        this@InputPinView,
                        true
                    )
                )
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            // Clear every entered digit before showing the error
            while (inputPinOtpLayout.isInputEmpty().not()) {
                inputPinOtpLayout.deletePIN()
                keyboardLayout.setVisibleDelete(false)
            }

            // Shakes the PIN field for one second and vibrates for 500 ms before the message
            // dialog.
            YoYo
                .with(Techniques.Shake)
                .duration(1000)
                .playOn(inputPinOtpLayout)

            vibrate(this@InputPinView, 500)
            showMessageDialog(
                this@InputPinView,
                statusResponse.message
            )
        }
    }

    override fun showLoading() {
        // Both progress callbacks skip UI work once the activity is finishing.
        if (!isFinishing)
            showProgress()
    }

    override fun dismissView() {
        if (!isFinishing)
            hideProgress()
    }

    // Creates the presenter. onCreate calls this before onResume and before any click or validate
    // callback, all of which use the lateinit authPresenter.
    override fun onAttach() {
        authPresenter = AuthPresenter(this)
        authPresenter.onAttach(this)
    }

    override fun onDetach() {
        authPresenter.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 999 is the request code of both change-step relaunches. Success finishes this instance
        // with RESULT_OK, so a completed change unwinds the whole chain; any other result, such as
        // backing out, calls deletePIN once on this instance's input.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                inputPinOtpLayout.deletePIN()
            }
        }
    }

    override fun onBackPressed() {
        isEnterFromRight = true
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pin_view)
        // initBundle must run before initView, which picks the prompt and toolbar from the extras.
        initBundle()
        initRemoteConfig()
        onAttach()
        initView()
        initDevMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter after the superclass teardown.
        onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the same presenter on every resume; it is created only once, in onAttach.
        authPresenter.onAttach(this@InputPinView)
    }
}
