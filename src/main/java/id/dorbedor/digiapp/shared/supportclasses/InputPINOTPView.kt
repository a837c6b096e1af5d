/*
 * Six-slot PIN or OTP entry widget: a custom ConstraintLayout inflates a layout with six EditText
 * digits, six indicator images and six background containers, and treats the digits as a stack
 * filled left to right. Callers push one value with inputPIN and pop with deletePIN, and every
 * change goes through setPIN, which writes the text and swaps the indicator drawable. Once the
 * sixth slot holds text, inputPIN hands the joined values to the listener's onValidate. deletePIN
 * reports through onDeleted whether the first slot still holds text. The listener is optional, so
 * without setOnInputListener the widget still updates but reports nothing.
 */
package id.dorbedor.digiapp.shared.supportclasses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiresto.R

class InputPINOTPView: ConstraintLayout {
    private lateinit var mContext: Context
    private lateinit var viewContent: View

    /**
     * This is the only constructor, so the view must be built with an AttributeSet, as XML
     * inflation does.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        // With attachToRoot true, inflate adds the layout under this view and returns this view,
        // so every later findViewById searches this widget's own children.
        viewContent = LayoutInflater.from(context).inflate(R.layout.item_otp_pin, this, true)
    }

    /**
     * The indicator follows the text: any non-empty value shows the badge circle and an empty
     * value the grey circle, so one of the two is always applied.
     */
    private fun setPIN(textView: EditText, iv: ImageView, OTP: String){
        textView.setText(OTP)
        if (OTP.isNotEmpty()){
            iv.setImageResource(R.drawable.bg_circle_bagde)
        } else if (OTP.isEmpty()) {
            iv.setImageResource(R.drawable.bg_grey_circle)
        }
    }

    /**
     * Joins slots 1 to 6 in order, and empty slots add nothing: with "1" and "2" in the first two
     * slots the result is "12", so its length is the total character count, not always six.
     */
    fun getInput(): String {
        var pin = ""
        pin += viewContent.findViewById<EditText>(R.id.txtOTP1).text
        pin += viewContent.findViewById<EditText>(R.id.txtOTP2).text
        pin += viewContent.findViewById<EditText>(R.id.txtOTP3).text
        pin += viewContent.findViewById<EditText>(R.id.txtOTP4).text
        pin += viewContent.findViewById<EditText>(R.id.txtOTP5).text
        pin += viewContent.findViewById<EditText>(R.id.txtOTP6).text
        return pin
    }

    /**
     * Every slot container gets a drawable from the same resource, and ContextCompat.getDrawable
     * throws if resId is not a drawable.
     */
    fun setBgInput(resId: Int) {
        viewContent.findViewById<RelativeLayout>(R.id.layoutOtp1).background = ContextCompat.getDrawable(context,resId)
        viewContent.findViewById<RelativeLayout>(R.id.layoutOtp2).background = ContextCompat.getDrawable(context,resId)
        viewContent.findViewById<RelativeLayout>(R.id.layoutOtp3).background = ContextCompat.getDrawable(context,resId)
        viewContent.findViewById<RelativeLayout>(R.id.layoutOtp4).background = ContextCompat.getDrawable(context,resId)
        viewContent.findViewById<RelativeLayout>(R.id.layoutOtp5).background = ContextCompat.getDrawable(context,resId)
        viewContent.findViewById<RelativeLayout>(R.id.layoutOtp6).background = ContextCompat.getDrawable(context,resId)
    }

    /**
     * Stays null until setOnInputListener is called, which is why every callback uses a safe call.
     */
    private var listener: InputPINOTPListener? = null

    interface InputPINOTPListener {
        fun onValidate(pin: String)
        fun onDeleted(visible: Boolean)
    }

    fun setOnInputListener(listener: InputPINOTPListener) {
        this.listener = listener
    }

    /**
     * Only the six text fields are toggled; the indicator images and containers are left
     * unchanged.
     */
    fun setVisibleInput(isVisible: Boolean) {
        viewContent.findViewById<EditText>(R.id.txtOTP1).setVisible(isVisible)
        viewContent.findViewById<EditText>(R.id.txtOTP2).setVisible(isVisible)
        viewContent.findViewById<EditText>(R.id.txtOTP3).setVisible(isVisible)
        viewContent.findViewById<EditText>(R.id.txtOTP4).setVisible(isVisible)
        viewContent.findViewById<EditText>(R.id.txtOTP5).setVisible(isVisible)
        viewContent.findViewById<EditText>(R.id.txtOTP6).setVisible(isVisible)
    }

    // Clears the last filled digit, then reports whether any digit is still present
    fun deletePIN(){
        // Slots are checked from 6 down to 1, so the rightmost filled slot is cleared. If all
        // slots are empty, no branch runs, but onDeleted still fires below.
        when {
            viewContent.findViewById<EditText>(R.id.txtOTP6).text.isNotEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP6),viewContent.findViewById(R.id.imgPin6), "")
            }
            viewContent.findViewById<EditText>(R.id.txtOTP5).text.isNotEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP5),viewContent.findViewById(R.id.imgPin5), "")
            }
            viewContent.findViewById<EditText>(R.id.txtOTP4).text.isNotEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP4),viewContent.findViewById(R.id.imgPin4), "")
            }
            viewContent.findViewById<EditText>(R.id.txtOTP3).text.isNotEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP3),viewContent.findViewById(R.id.imgPin3), "")
            }
            viewContent.findViewById<EditText>(R.id.txtOTP2).text.isNotEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP2),viewContent.findViewById(R.id.imgPin2), "")
            }
            viewContent.findViewById<EditText>(R.id.txtOTP1).text.isNotEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP1),viewContent.findViewById(R.id.imgPin1), "")
            }
        }
        // Example: with only slot 1 holding "4", that slot is cleared and onDeleted(false) tells
        // the caller the input is now empty.
        listener?.onDeleted(viewContent.findViewById<EditText>(R.id.txtOTP1).text.isNotEmpty())
    }

    // Fills the first empty digit; once the last one is filled the whole input is validated
    fun inputPIN(pin: String){
        // If all six slots are already full, no branch matches and the new value is dropped, yet
        // the check below still calls onValidate again with the same six values.
        when {
            viewContent.findViewById<EditText>(R.id.txtOTP1).text.isEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP1),viewContent.findViewById(R.id.imgPin1), pin)
            }
            viewContent.findViewById<EditText>(R.id.txtOTP2).text.isEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP2),viewContent.findViewById(R.id.imgPin2), pin)
            }
            viewContent.findViewById<EditText>(R.id.txtOTP3).text.isEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP3),viewContent.findViewById(R.id.imgPin3), pin)
            }
            viewContent.findViewById<EditText>(R.id.txtOTP4).text.isEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP4),viewContent.findViewById(R.id.imgPin4), pin)
            }
            viewContent.findViewById<EditText>(R.id.txtOTP5).text.isEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP5),viewContent.findViewById(R.id.imgPin5), pin)
            }
            viewContent.findViewById<EditText>(R.id.txtOTP6).text.isEmpty() -> {
                setPIN(viewContent.findViewById<EditText>(R.id.txtOTP6),viewContent.findViewById(R.id.imgPin6), pin)
            }
        }
        // Example: after the sixth call, with 1, 2, 3, 4, 5 and 6 entered, onValidate receives
        // "123456".
        if (viewContent.findViewById<EditText>(R.id.txtOTP6).text.isNotEmpty())
            listener?.onValidate(getInput())
    }

    /**
     * Checking slot 1 alone is enough only because inputPIN and deletePIN keep the filled slots
     * contiguous from the left.
     */
    fun isInputEmpty(): Boolean {
        return viewContent.findViewById<EditText>(R.id.txtOTP1).text.isEmpty()
    }

    /**
     * Slot 6 is the last one filled, so text there means every slot has been filled in order.
     */
    fun isInputFull(): Boolean {
        return viewContent.findViewById<EditText>(R.id.txtOTP6).text.isNotEmpty()
    }
}
