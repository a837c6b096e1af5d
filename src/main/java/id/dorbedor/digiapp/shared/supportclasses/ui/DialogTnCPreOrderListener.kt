/*
 * Callback contract that signals agreement and carries no data with the notification.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

interface DialogTnCPreOrderListener {
    fun onSelectAgree()
}
