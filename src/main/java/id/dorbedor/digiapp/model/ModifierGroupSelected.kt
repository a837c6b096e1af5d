/*
 * Holder that groups POSModifier items with the radio groups, checkboxes and counter views shown
 * for them, plus a minimum quantity.
 */
package id.dorbedor.digiapp.model

import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup

class ModifierGroupSelected (
    var listModifier: ArrayList<POSModifier> = arrayListOf(),
    var listModRG: ArrayList<RadioGroup> = arrayListOf(),
    var listModCb: ArrayList<CheckBox> = arrayListOf(),
    var listModCbCounter: ArrayList<View> = arrayListOf(),
    var minQuantity: Int = 0
)
