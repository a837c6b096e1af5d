package id.dorbedor.digiapp.shared.supportclasses.ui

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.prefs2.getBaseUrl
import id.dorbedor.digiapp.model.CustomerService
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.shared.supportclasses.callNumbers
import id.dorbedor.digiapp.shared.supportclasses.chatNumbers
import id.dorbedor.digiapp.shared.supportclasses.doEmail
import id.dorbedor.digiapp.shared.supportclasses.getString2
import id.dorbedor.digiresto.R

/**
 * The app's dialogs. None is shown once the activity is finishing; a listener runs only for the
 * positive choice.
 */
object DialogUtils {

    private fun builder(activity: Activity, message: String, title: String) =
        AlertDialog.Builder(activity).setMessage(message).apply { if (title.isNotEmpty()) setTitle(title) }

    private fun AlertDialog.Builder.showIfAlive(activity: Activity) {
        if (!activity.isFinishing) show()
    }

    fun showMessageDialog(activity: Activity, message: String, title: String = "", listener: DialogListener? = null) {
        builder(activity, message, title).setCancelable(listener == null)
            .setPositiveButton(activity.getString2(R.string.alert_ok)) { _, _ -> listener?.onDialogClick() }
            .showIfAlive(activity)
    }

    fun showAlert(activity: Activity, message: String, title: String, listener: DialogListener) =
        showMessageDialog(activity, message, title, listener)

    fun showMessage(activity: Activity, message: String) = showMessageDialog(activity, message)

    fun showError(activity: Activity, message: String) =
        showMessageDialog(activity, message, activity.getString2(R.string.oops_title))

    fun showConfirm(activity: Activity, message: String, title: String, listener: DialogListener, action: String) {
        builder(activity, message, title)
            .setNegativeButton(activity.getString2(R.string.alert_cancel), null)
            .setPositiveButton(action) { _, _ -> listener.onDialogClick() }
            .showIfAlive(activity)
    }

    fun showLogoutDialog(activity: Activity, listener: DialogListener) = showConfirm(
        activity, activity.getString2(R.string.dialog_logout_message), activity.getString2(R.string.app_name),
        listener, activity.getString2(R.string.dialog_logout_action)
    )

    fun showLoginRequired(activity: Activity, listener: DialogListener) = showConfirm(
        activity, activity.getString2(R.string.dialog_login_required), activity.getString2(R.string.app_name),
        listener, activity.getString2(R.string.dialog_login_action)
    )

    fun showConfirmDeleteDialog(activity: Activity, receiptCode: String, listener: DialogListener) = showConfirm(
        activity, String.format(activity.getString2(R.string.dialog_delete_favorite), receiptCode),
        activity.getString2(R.string.app_name), listener, activity.getString2(R.string.address_delete_action)
    )

    fun showCutoffDialog(activity: Activity, cutoff: String, listener: DialogTnCPreOrderListener) {
        builder(activity, String.format(activity.getString2(R.string.dialog_preorder_cutoff), cutoff), activity.getString2(R.string.home_preorder))
            .setNegativeButton(activity.getString2(R.string.alert_cancel), null)
            .setPositiveButton(activity.getString2(R.string.dialog_agree)) { _, _ -> listener.onSelectAgree() }
            .showIfAlive(activity)
    }

    /** Lists the outlets that offer the order method; picking one reports it with that method. */
    fun showOutletDialog(activity: Activity, listOutlet: ArrayList<POSOutlet>, listener: OnDialogOutletListener, orderMethod: String) {
        if (listOutlet.isEmpty()) {
            showMessageDialog(activity, activity.getString2(R.string.dialog_outlet_empty))
            return
        }
        val names = listOutlet.map { outlet ->
            listOf(outlet.name, outlet.distance.text).filter { it.isNotEmpty() }.joinToString(" · ")
        }.toTypedArray()
        AlertDialog.Builder(activity).setTitle(activity.getString2(R.string.dialog_outlet_title))
            .setItems(names) { _, which -> listener.onSelectedOutlet(listOutlet[which], orderMethod) }
            .showIfAlive(activity)
    }

    /** Phone contacts dial, WhatsApp ones open a chat, e-mail ones compose a mail. */
    fun showCustomerServiceSheet(activity: Activity, listCustomerService: ArrayList<CustomerService>) {
        if (listCustomerService.isEmpty()) {
            showMessageDialog(activity, activity.getString2(R.string.error_message_failed_get_response))
            return
        }
        val labels = listCustomerService.map { "${it.type}: ${it.value}" }.toTypedArray()
        AlertDialog.Builder(activity).setTitle(activity.getString2(R.string.profile_customer_service))
            .setItems(labels) { _, which ->
                val contact = listCustomerService[which]
                when (contact.type) {
                    "whatsapp" -> activity.chatNumbers(contact.value)
                    "email" -> activity.doEmail(contact.value)
                    else -> activity.callNumbers(contact.value)
                }
            }.showIfAlive(activity)
    }

    fun showLanguageDialog(activity: Activity, listener: DialogLanguageModeListener) {
        val codes = arrayOf("in", "en")
        val labels = arrayOf(activity.getString2(R.string.language_indonesia), activity.getString2(R.string.language_english))
        AlertDialog.Builder(activity).setTitle(activity.getString2(R.string.profile_language))
            .setItems(labels) { _, which -> listener.onSelectedLanguage(codes[which]) }
            .showIfAlive(activity)
    }
}

fun showMessageDialog(activity: Activity, message: String, title: String = "", listener: DialogListener? = null) =
    DialogUtils.showMessageDialog(activity, message, title, listener)

fun showCustomerServiceDialog(activity: Activity, listCustomerService: ArrayList<CustomerService>) =
    DialogUtils.showCustomerServiceSheet(activity, listCustomerService)

fun Activity.showTwoAction(title: String, message: String, negative: String, positive: String, listener: DialogTwoActionListener) {
    if (isFinishing) return
    AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
        .setNegativeButton(negative) { _, _ -> listener.onCancel() }
        .setPositiveButton(positive) { _, _ -> listener.onConfirm() }
        .show()
}

/** Asks for the server address that later calls go to, starting from the current one. */
fun showDevModeDialog(activity: Activity, listener: DialogDevModeListener) {
    if (activity.isFinishing) return
    val input = EditText(activity)
    input.inputType = InputType.TYPE_TEXT_VARIATION_URI
    input.setText(activity.getBaseUrl())
    AlertDialog.Builder(activity).setTitle(activity.getString2(R.string.dialog_dev_mode_title)).setView(input)
        .setNegativeButton(activity.getString2(R.string.alert_cancel), null)
        .setPositiveButton(activity.getString2(R.string.alert_ok)) { _, _ ->
            val url = input.text.toString().trim()
            if (url.isNotEmpty()) listener.onSelectedBaseUrl(if (url.endsWith("/")) url else "$url/")
        }.show()
}
