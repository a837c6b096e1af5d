/*
 * Handles the PIN step of sign up. Digits from a custom keyboard go into a PIN input view, and the
 * host activity calls isValid to decide whether to move on. A boolean argument picks the mode. In
 * create mode a full PIN is passed to the activity through onCreatePin. In confirm mode a full PIN
 * is checked with isPinMatch. The input is emptied on each resume, so every visit starts blank.
 */
package id.dorbedor.digiapp.screen.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.toastLong
import id.dorbedor.baseapp.ekstensions.vibrate
import id.dorbedor.digiapp.screen.auth.SignUpView
import id.dorbedor.digiapp.shared.supportclasses.InputPINOTPView
import id.dorbedor.digiapp.shared.supportclasses.KeyboardView
import id.dorbedor.digiresto.R

/**
 * Screen for entering a new PIN during sign up, or repeating it to confirm.
 */
class CreatePINFragment : Fragment() {

    companion object {

        private const val recreatePinKey = "is_recreate_pin"

        /**
         * newInstance and initBundle both go through this getter, so writing and reading the flag
         * use the same key.
         */
        val isRecreatePin: String get() = recreatePinKey

        fun newInstance(isRecreate: Boolean): CreatePINFragment {
            return CreatePINFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean(isRecreatePin, isRecreate)
                }
            }
        }
    }

    private lateinit var viewContainer: View

    /**
     * Stays false (create mode) when no argument or no key was supplied.
     */
    private var isRecreatePIN = false

    private val inputPINOTPListener =
        object : InputPINOTPView.InputPINOTPListener {
            // The input view reports whether the delete key should show; any alert text is also
            // hidden once the user edits.
            override fun onDeleted(visible: Boolean) {
                viewContainer.findViewById<TextView>(R.id.lblAlertCreatePIN).hideView()
                viewContainer.findViewById<KeyboardView>(R.id.keyboardCreatePIN).visibleDelete = visible
            }

            // Nothing is checked as digits arrive; checking happens only when isValid is called.
            override fun onValidate(input: String) {
            }
        }

    private fun initView() {
        viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).setBgInput(R.drawable.bg_rounded_register_grey)
        viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).setVisibleInput(false)
        viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).setOnInputListener(inputPINOTPListener)
        // The keyboard only forwards to the input view: delete removes one digit and each number
        // is appended.
        viewContainer.findViewById<KeyboardView>(R.id.keyboardCreatePIN).onClickKeyboard =
            object : KeyboardView.KeyboardClickListener {
                override fun onDelete() {
                    viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).deletePIN()
                }

                override fun onNumberInput(value: String) {
                    viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).inputPIN(value)
                }
            }
    }

    private fun shakeInput() {
        YoYo.with(Techniques.Shake).duration(1000).playOn(viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN))
        // Vibration is skipped when the fragment has no activity.
        activity?.vibrate(500)
    }

    private fun initBundle() {
        arguments?.let {
            if (it.containsKey(isRecreatePin)) {
                isRecreatePIN = it.getBoolean(isRecreatePin)
            }
        }

        // In create mode the title from the layout is left unchanged.
        if (isRecreatePIN)
            viewContainer.findViewById<TextView>(R.id.lblTitleCreatePIN).text = resources.getString(R.string.register_input_pin_validate)
    }

    /**
     * Returns true only when the step may advance. In create mode a full PIN is handed to the
     * activity. In confirm mode a full PIN returns true only when it matches; a mismatch is
     * signalled by toast, shake and clearing. Requires the host activity to be a
     * SignUpView.
     */
    fun isValid(): Boolean {
        // A fragment that is not added returns false before it touches the activity, resources or
        // views.
        if (!isAdded) return false

        // walking holds the confirm-mode result and running the create-mode result. Only one
        // branch runs, so the return is that branch's value.
        var walking = false
        var running = false

        if (isRecreatePIN) {
            if (viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).isInputFull()) {
                walking = true

                if (!(activity as SignUpView).isPinMatch(viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).getInput())) {
                    activity?.toastLong(resources.getString(R.string.register_input_pin_repeate_please))

                    shakeInput()

                    // Digits are deleted one at a time until the input is empty, so the user must
                    // retype the whole PIN.
                    while (!viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).isInputEmpty()) {
                        viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).deletePIN()
                    }
                    walking = false
                }

            } else {
                // In confirm mode a partial entry is not cleared; the user is only warned.
                activity?.toastLong(resources.getString(R.string.register_input_pin_repeate_please))

                shakeInput()

                walking = false
            }
        } else {
            if (viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).isInputFull()) {
                (activity as SignUpView).onCreatePin(viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).getInput())

                running = true

            } else {

                activity?.toastLong(resources.getString(R.string.register_input_pin_please))

                shakeInput()
                // A partial entry is kept so the user can finish it.
                running = false
            }
        }

        return running || walking
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewContainer is lateinit, so it must be inflated before initView and initBundle read
        // it.
        viewContainer = inflater.inflate(R.layout.fragment_create_pin, container, false)

        initView()
        initBundle()

        return viewContainer
    }

    override fun onResume() {
        super.onResume()

        // Clears any digits left from before each time the fragment resumes.
        while (!viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).isInputEmpty()) {
            viewContainer.findViewById<InputPINOTPView>(R.id.inputCreatePIN).deletePIN()
        }
    }
}
