/*
 * A fragment shows a sign-up form with username and email inputs and a terms checkbox, prefilled
 * from a RegisterModel passed in its arguments. newInstance stores that model under a bundle key.
 * onCreateView inflates the layout, sets up both inputs, then fills them from the model. Typing in
 * either input reruns validateInput, which only sets or clears the email error. The host calls
 * isValid to decide whether to continue, and the entered values go to the host activity through
 * SignUpView.
 */
package id.dorbedor.digiapp.screen.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import id.dorbedor.baseapp.ekstensions.isValidEmail
import id.dorbedor.baseapp.ekstensions.toastLong
import id.dorbedor.digiapp.model.RegisterModel
import id.dorbedor.digiapp.screen.auth.SignUpView
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.InputView
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.activity_sign_up.view.*

/**
 * RegisterInfoFragment
 * <p>
 * Ini fragment untuk form Register page.
 */
class RegisterInfoFragment: Fragment() {

    private lateinit var viewContainer: View
    private var registerData: RegisterModel = RegisterModel()

    // Both inputs share this one listener, so an edit in either field runs validateInput.
    private val inputListener: InputView.Listener = object : InputView.Listener {
        override fun onTextChanged() {
            validateInput()
        }
    }

    /**
     * Method ini berfungsi untuk mengecek apakah fragment sudah di load dan script didalamnya sudah di eksekusi atau belum.
     * jika belum ke trigger, maka ::viewContainer tidak bisa di acces karena null.
     */
    fun isValid(): Boolean {
        val isValid: Boolean
        if (isAdded) {
            // True only when the username is non-empty, the email is non-empty and passes
            // isValidEmail, and the terms box is checked.
            isValid = if (viewContainer.inpUsername.text.isNotEmpty()
                    && viewContainer.inpEmail.text.isNotEmpty()
                    && viewContainer.inpEmail.text.isValidEmail()
                ) {
                viewContainer.cbTerms.isChecked
            } else {
                false
            }
            // An unchecked box returns false whatever the field contents, for example blank fields
            // with the box unchecked still give the toast and false. The toast is skipped when no
            // activity is attached.
            if (viewContainer.cbTerms.isChecked.not()) {
                activity?.let {
                    val message = resources.getString(R.string.register_approval_alert)
                    it.toastLong(message)
                }
                return false
            }
            // Requires the hosting activity to implement SignUpView; the cast throws otherwise.
            // Profile info is saved only when both fields are filled, the email is well formed and
            // the terms box is checked.
            if (isValid) (activity as SignUpView).saveProfileInfo(viewContainer.inpUsername.text, viewContainer.inpEmail.text)
            return isValid
        }
        return false
    }

    private fun initBundle() {
        // If the key is missing, or the stored parcelable comes back null, registerData stays a
        // fresh RegisterModel.
        if(arguments?.containsKey(REGISTER_DATA_KEY) == true) {
            registerData = (arguments?.getParcelable(REGISTER_DATA_KEY)) ?: RegisterModel()
        }
        viewContainer.inpUsername.setText(registerData.name.toString())
        viewContainer.inpEmail.setText(registerData.email.toString())
    }

    private fun initView(){
        viewContainer.inpUsername.apply {
            // The hint text comes through the host activity cast to SignUpView, so a host that
            // does not implement it throws here.
            setHint((activity as SignUpView).getStringRes(R.string.sign_up_username))
            setInputType(InputView.InputType.TEXT)
            setImeOption(InputView.ImeOption.NEXT)
            setIconEnabled(false)
            setListener(inputListener)
        }
        viewContainer.inpEmail.apply {
            setHint((activity as SignUpView).getStringRes(R.string.sign_up_email))
            setInputType(InputView.InputType.EMAIL)
            setImeOption(InputView.ImeOption.NEXT)
            setIconEnabled(false)
            setListener(inputListener)
        }
    }

    // Only the email error is ever changed, and only when both fields are filled and terms are
    // checked. Otherwise any earlier error is left as it was.
    private fun validateInput(){
        if(viewContainer.inpUsername.text.isNotEmpty()) {
            if(viewContainer.inpEmail.text.isNotEmpty()) {
                if (viewContainer.cbTerms.isChecked) {
                    if(viewContainer.inpEmail.text.isValidEmail()) {
                        viewContainer.inpEmail.setError(null)
                    } else {
                        viewContainer.inpEmail.setError(getString(R.string.errorValidEmail))
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // viewContainer must be assigned before initView and initBundle, since both read it.
        viewContainer = inflater.inflate(R.layout.activity_sign_up, container, false)
        this.initView()
        this.initBundle()
        return viewContainer
    }

    companion object {
        /**
         * newInstance writes the model under this key and initBundle reads it back, so both must
         * use the same key.
         */
        private const val REGISTER_DATA_KEY = "register_data"
        fun getRegisterDataKey(): String {
            return REGISTER_DATA_KEY
        }

        fun newInstance(register: RegisterModel): RegisterInfoFragment {
            val fragment = RegisterInfoFragment()
            val bundle = Bundle()
            bundle.putParcelable(getRegisterDataKey(), register)
            fragment.arguments = bundle
            return fragment
        }
    }
}
