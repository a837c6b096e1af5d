package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A radio button for a choice that may be left empty: tapping the checked button clears its
 * group again.
 */
class CustomRadioButton(context: Context) : AppCompatRadioButton(context) {

    override fun toggle() {
        // Inside a RadioGroup, clearCheck unchecks this button. Outside a group, it just unchecks
        // itself.
        if (isChecked) (parent as? RadioGroup)?.clearCheck() ?: run { isChecked = false } else super.toggle()
    }
}
