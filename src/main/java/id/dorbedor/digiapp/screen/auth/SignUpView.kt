/*
 * Keeps the sign-up data in registerData while a non-swipeable pager shows the steps, so pages
 * change only through the Next button and Back. saveProfileInfo and onCreatePin are the public
 * writers of registerData, and isPinMatch checks a second entry against the stored PIN. The final
 * request and the sign-in after it both go through the one AuthPresenter created in onAttach.
 */
package id.dorbedor.digiapp.screen.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.baseapp.supportclasses.FragmentListPagerAdapter
import id.dorbedor.baseapp.supportclasses.NonSwipeableViewPager
import id.dorbedor.digiapp.model.RegisterModel
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.pin.CreatePINFragment
import id.dorbedor.digiapp.screen.pin.RegisterInfoFragment
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * Sign-up for a verified phone number that is not a member yet, in three steps: name, e-mail and
 * terms; a new PIN; the same PIN again. Each step moves on only when its fragment is valid; the
 * last one registers and signs in, and returns RESULT_OK.
 */
class SignUpView : DigiAppActivity(), AuthInterface {

    companion object {
        fun newIntent(context: Context, phoneNumber: String): Intent =
            Intent(context, SignUpView::class.java).putExtra("phone_number", phoneNumber)
    }

    private lateinit var authPresenter: AuthPresenter
    private lateinit var viewPager: NonSwipeableViewPager
    /**
     * The three fragments are created together with the activity object, before onCreate runs.
     * registerInfo starts from an empty model, not from registerData.
     */
    private val registerInfo = RegisterInfoFragment.newInstance(RegisterModel())
    private val createPin = CreatePINFragment.newInstance(false)
    private val confirmPin = CreatePINFragment.newInstance(true)
    private var registerData = RegisterModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_view)
        val phoneNumber = intent.getStringExtra("phone_number") ?: ""
        // uid and accountNumber both take the verified number; a missing extra leaves them empty.
        registerData = RegisterModel(uid = phoneNumber, accountNumber = phoneNumber)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), "", ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = FragmentListPagerAdapter(supportFragmentManager).apply {
            addFragment(registerInfo)
            addFragment(createPin)
            addFragment(confirmPin)
        }
        // With three pages, a limit of 2 keeps every fragment alive, so input on earlier pages
        // survives moving between them.
        viewPager.offscreenPageLimit = 2
        findViewById<Button>(R.id.btnSignUpNext).setOnClickListener { onNext() }
        onAttach()
    }

    /**
     * Each page moves on only when its own fragment is valid; for example, page 1 with a valid PIN
     * moves to page 2. On the last page, a valid confirmation sends registerData to the presenter
     * instead of moving on.
     */
    private fun onNext() {
        when (viewPager.currentItem) {
            0 -> if (registerInfo.isValid()) viewPager.currentItem = 1
            1 -> if (createPin.isValid()) viewPager.currentItem = 2
            else -> if (confirmPin.isValid()) authPresenter.register(registerData)
        }
    }

    fun saveProfileInfo(name: String, email: String) {
        registerData.name = name
        registerData.email = email
    }

    fun onCreatePin(pin: String) {
        registerData.credential = pin
    }

    /**
     * Compares with the credential last stored by onCreatePin; until one is stored, that is the
     * empty default.
     */
    fun isPinMatch(pin: String): Boolean = pin == registerData.credential

    override fun onBackPressed() {
        // Back moves one page left, for example from page 2 to page 1; only on page 0 does it
        // leave the screen.
        if (viewPager.currentItem > 0) viewPager.currentItem = viewPager.currentItem - 1 else super.onBackPressed()
    }

    override fun onAttach() {
        // Called from onCreate once the views are set up; onDestroy detaches the presenter again.
        authPresenter = AuthPresenter(this)
        authPresenter.onAttach(this)
    }

    override fun onDetach() = authPresenter.onDetach()

    override fun onDestroy() {
        super.onDestroy()
        onDetach()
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

    // Registration answers with no session of its own, so the new member signs in with the PIN.
    override fun onRegisterSuccess() = authPresenter.login(registerData.accountNumber, registerData.credential)

    /**
     * RESULT_OK goes back to InputOTPView, which passes it on and finishes as well.
     */
    override fun onLoginSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onChangeSuccess() {}

    override fun onResetSuccess(message: String) {}
}
