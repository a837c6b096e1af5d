/*
 * Callback contract that hands a chosen date, as a string, to its implementer.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

interface DatePickerListener {
    fun onSelectedDate(date: String)
}
