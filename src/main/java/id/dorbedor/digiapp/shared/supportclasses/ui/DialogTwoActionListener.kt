package id.dorbedor.digiapp.shared.supportclasses.ui

/**
 * The dialog reports which of its two buttons was pressed.
 */
interface DialogTwoActionListener {
    fun onConfirm()
    fun onCancel()
}

/**
 * This is the same type under another name, so either can be passed to showTwoAction.
 */
typealias DialogCallback = DialogTwoActionListener
