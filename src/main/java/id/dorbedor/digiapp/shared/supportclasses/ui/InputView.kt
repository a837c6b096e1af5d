package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiresto.R

/**
 * A labelled text field for forms: the text, a hint, an error under it and an optional clear icon.
 * Every change of the text is reported to the listener.
 */
class InputView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class InputType(val value: Int) {
        TEXT(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        EMAIL(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    }

    enum class ImeOption(val value: Int) { NEXT(EditorInfo.IME_ACTION_NEXT), DONE(EditorInfo.IME_ACTION_DONE) }

    interface Listener {
        fun onTextChanged()
    }

    private val editText = EditText(context)
    private val icon = ImageView(context)
    private var listener: Listener? = null

    val text: String get() = editText.text.toString()

    init {
        editText.setSingleLine()
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        icon.setImageResource(R.drawable.ic_clear)
        icon.setOnClickListener { editText.setText("") }
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.onTextChanged()
            }
        })
    }

    fun setText(value: String) = editText.setText(value)

    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setError(message: String?) {
        editText.error = message
    }

    fun setIconEnabled(isEnabled: Boolean) = icon.setVisible(isEnabled)

    fun setInputType(type: InputType) {
        editText.inputType = type.value
    }

    fun setImeOption(option: ImeOption) {
        editText.imeOptions = option.value
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
