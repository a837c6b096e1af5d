/*
 * Builds every dialog with AlertDialog.Builder. The DialogUtils methods share builder for the
 * message and optional title, and showIfAlive for the finishing check. Many top-level functions
 * below are thin Activity wrappers that route to showMessageDialog, showConfirm or showTwoAction,
 * and the rest build their own dialog after checking isFinishing. List dialogs map the picked
 * index back into the list the labels were built from, so labels and list stay aligned. Free text
 * typed into inputs is trimmed before it is handed on.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.app.Activity
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.prefs2.getBaseUrl
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.CustomerService
import id.dorbedor.digiapp.model.OrderInfo
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.shared.supportclasses.callNumbers
import id.dorbedor.digiapp.shared.supportclasses.chatNumbers
import id.dorbedor.digiapp.shared.supportclasses.doEmail
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.getRandomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.listTimeDineIn
import id.dorbedor.digiapp.shared.supportclasses.spinnerAdapter
import id.dorbedor.digiresto.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The app's dialogs. None is shown once the activity is finishing; a listener runs only for the
 * positive choice.
 */
object DialogUtils {

    /**
     * The title is set only when non-empty, so the default "" gives a dialog with the message
     * alone.
     */
    private fun builder(activity: Activity, message: String, title: String) =
        AlertDialog.Builder(activity).setMessage(message).apply { if (title.isNotEmpty()) setTitle(title) }

    /**
     * The shared finishing check for DialogUtils; showing a window on a finishing activity can
     * fail.
     */
    private fun AlertDialog.Builder.showIfAlive(activity: Activity) {
        if (!activity.isFinishing) show()
    }

    fun showMessageDialog(activity: Activity, message: String, title: String = "", listener: DialogListener? = null) {
        // With a listener, back and outside taps can't dismiss the dialog, so OK is the only way
        // out and onDialogClick runs. Without a listener it can be dismissed freely.
        builder(activity, message, title).setCancelable(listener == null)
            .setPositiveButton(activity.getStringRes(R.string.alert_ok)) { _, _ -> listener?.onDialogClick() }
            .showIfAlive(activity)
    }

    fun showAlert(activity: Activity, message: String, title: String, listener: DialogListener) =
        showMessageDialog(activity, message, title, listener)

    fun showMessage(activity: Activity, message: String) = showMessageDialog(activity, message)

    /**
     * Same message dialog under the oops title; showAlert, showMessage and showError differ only
     * in title and listener.
     */
    fun showError(activity: Activity, message: String) =
        showMessageDialog(activity, message, activity.getStringRes(R.string.oops_title))

    fun showConfirm(activity: Activity, message: String, title: String, listener: DialogListener, action: String) {
        // Cancel gets a null handler, which just dismisses, and the dialog stays cancelable. Only
        // the action button reaches the listener.
        builder(activity, message, title)
            .setNegativeButton(activity.getStringRes(R.string.alert_cancel), null)
            .setPositiveButton(action) { _, _ -> listener.onDialogClick() }
            .showIfAlive(activity)
    }

    /**
     * This confirm and the two below differ only in message and action label; all three use the
     * app name as title.
     */
    fun showLogoutDialog(activity: Activity, listener: DialogListener) = showConfirm(
        activity, activity.getStringRes(R.string.dialog_logout_message), activity.getStringRes(R.string.app_name),
        listener, activity.getStringRes(R.string.dialog_logout_action)
    )

    fun showLoginRequired(activity: Activity, listener: DialogListener) = showConfirm(
        activity, activity.getStringRes(R.string.dialog_login_required), activity.getStringRes(R.string.app_name),
        listener, activity.getStringRes(R.string.dialog_login_action)
    )

    fun showConfirmDeleteDialog(activity: Activity, receiptCode: String, listener: DialogListener) = showConfirm(
        activity, String.format(activity.getStringRes(R.string.dialog_delete_favorite), receiptCode),
        activity.getStringRes(R.string.app_name), listener, activity.getStringRes(R.string.address_delete_action)
    )

    /**
     * cutoff fills the pre-order cutoff message; agreeing calls onSelectAgree, and cancel does
     * nothing.
     */
    fun showCutoffDialog(activity: Activity, cutoff: String, listener: DialogTnCPreOrderListener) {
        builder(activity, String.format(activity.getStringRes(R.string.dialog_preorder_cutoff), cutoff), activity.getStringRes(R.string.home_preorder))
            .setNegativeButton(activity.getStringRes(R.string.alert_cancel), null)
            .setPositiveButton(activity.getStringRes(R.string.dialog_agree)) { _, _ -> listener.onSelectAgree() }
            .showIfAlive(activity)
    }

    /** Lists the outlets that offer the order method; picking one reports it with that method. */
    fun showOutletDialog(activity: Activity, listOutlet: ArrayList<POSOutlet>, listener: OnDialogOutletListener, orderMethod: String) {
        // An empty list shows a notice instead of an empty picker, and the listener is not called.
        if (listOutlet.isEmpty()) {
            showMessageDialog(activity, activity.getStringRes(R.string.dialog_outlet_empty))
            return
        }
        // Each label joins the non-empty parts of name and distance text, e.g. "Outlet A" and "2
        // km" give "Outlet A · 2 km", while a blank distance leaves just the name.
        val names = listOutlet.map { outlet ->
            listOf(outlet.name, outlet.distance.text).filter { it.isNotEmpty() }.joinToString(" · ")
        }.toTypedArray()
        // which indexes listOutlet directly because names was built from it in the same order;
        // orderMethod is passed back unchanged.
        AlertDialog.Builder(activity).setTitle(activity.getStringRes(R.string.dialog_outlet_title))
            .setItems(names) { _, which -> listener.onSelectedOutlet(listOutlet[which], orderMethod) }
            .showIfAlive(activity)
    }

    /** Phone contacts dial, WhatsApp ones open a chat, e-mail ones compose a mail. */
    fun showCustomerServiceSheet(activity: Activity, listCustomerService: ArrayList<CustomerService>) {
        // An empty list shows the failed-response message instead of an empty picker.
        if (listCustomerService.isEmpty()) {
            showMessageDialog(activity, activity.getStringRes(R.string.error_message_failed_get_response))
            return
        }
        val labels = listCustomerService.map { "${it.type}: ${it.value}" }.toTypedArray()
        AlertDialog.Builder(activity).setTitle(activity.getStringRes(R.string.profile_customer_service))
            .setItems(labels) { _, which ->
                val contact = listCustomerService[which]
                // The type string picks the action: "whatsapp" opens a chat, "email" composes a
                // mail, and any other type, an unknown one too, dials the value.
                when (contact.type) {
                    "whatsapp" -> activity.chatNumbers(contact.value)
                    "email" -> activity.doEmail(contact.value)
                    else -> activity.callNumbers(contact.value)
                }
            }.showIfAlive(activity)
    }

    fun showLanguageDialog(activity: Activity, listener: DialogLanguageModeListener) {
        // codes and labels are parallel arrays, so picking index 1 sends "en"; a new language
        // needs an entry in both at the same index.
        val codes = arrayOf("in", "en")
        val labels = arrayOf(activity.getStringRes(R.string.language_indonesia), activity.getStringRes(R.string.language_english))
        AlertDialog.Builder(activity).setTitle(activity.getStringRes(R.string.profile_language))
            .setItems(labels) { _, which -> listener.onSelectedLanguage(codes[which]) }
            .showIfAlive(activity)
    }
}

/**
 * A top-level form of DialogUtils.showMessageDialog with the same defaults.
 */
fun showMessageDialog(activity: Activity, message: String, title: String = "", listener: DialogListener? = null) =
    DialogUtils.showMessageDialog(activity, message, title, listener)

fun showCustomerServiceDialog(activity: Activity, listCustomerService: ArrayList<CustomerService>) =
    DialogUtils.showCustomerServiceSheet(activity, listCustomerService)

/**
 * Not cancelable, so the user must press one of the two buttons, and exactly one callback runs.
 */
fun Activity.showTwoAction(title: String, message: String, negative: String, positive: String, listener: DialogTwoActionListener) {
    // Checks finishing itself because it does not go through showIfAlive.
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
    AlertDialog.Builder(activity).setTitle(activity.getStringRes(R.string.dialog_dev_mode_title)).setView(input)
        .setNegativeButton(activity.getStringRes(R.string.alert_cancel), null)
        .setPositiveButton(activity.getStringRes(R.string.alert_ok)) { _, _ ->
            val url = input.text.toString().trim()
            // Blank input is ignored. Otherwise a trailing slash is ensured, e.g. "host/api"
            // becomes "host/api/", and input already ending in "/" is kept as typed.
            if (url.isNotEmpty()) listener.onSelectedBaseUrl(if (url.endsWith("/")) url else "$url/")
        }.show()
}

/** Shows an image full width in a dialog that a tap closes. */
fun showImageDialog(activity: Activity, url: String) {
    if (activity.isFinishing) return
    val image = ImageView(activity)
    image.adjustViewBounds = true
    loadImage(activity, url, image, getRandomPlaceholder())
    val dialog = AlertDialog.Builder(activity).setView(image).create()
    // The listener is attached after create so it can dismiss this dialog; a tap on the image
    // closes it.
    image.setOnClickListener { dialog.dismiss() }
    dialog.show()
}

/**
 * This and the three extensions below all open the same message dialog; they differ only in which
 * parameters have defaults.
 */
fun Activity.showAlert(message: String, title: String = "", listener: DialogListener? = null) =
    DialogUtils.showMessageDialog(this, message, title, listener)

fun Activity.showAlertDialog(message: String, title: String = "", listener: DialogListener? = null) =
    DialogUtils.showMessageDialog(this, message, title, listener)

fun Activity.showMessage(message: String, title: String, listener: DialogListener) =
    DialogUtils.showMessageDialog(this, message, title, listener)

fun Activity.showDialog(message: String, title: String, listener: DialogListener) =
    DialogUtils.showMessageDialog(this, message, title, listener)

fun Activity.showActionDialog(message: String, title: String, listener: DialogListener, action: String) =
    DialogUtils.showConfirm(this, message, title, listener, action)

/**
 * Confirms checkout with the app name as title and the checkout label as the action.
 */
fun Activity.showCheckoutConfirmation(listener: DialogListener) = DialogUtils.showConfirm(
    this, getStringRes(R.string.cart_checkout_confirmation), getStringRes(R.string.app_name), listener, getStringRes(R.string.cart_checkout)
)

/**
 * name fills the delete-product message; the action reuses the address delete label, as the promo
 * dialog below does.
 */
fun Activity.showDeleteProductDialog(name: String, listener: DialogListener) = DialogUtils.showConfirm(
    this, String.format(getStringRes(R.string.cart_delete_product), name), getStringRes(R.string.app_name), listener,
    getStringRes(R.string.address_delete_action)
)

fun Activity.showDeletePromoDialog(title: String, listener: DialogListener) = DialogUtils.showConfirm(
    this, String.format(getStringRes(R.string.cart_delete_voucher), title), getStringRes(R.string.app_name), listener,
    getStringRes(R.string.address_delete_action)
)

/**
 * A listener is given, so this alert and the payment one below can't be dismissed without pressing
 * OK, which always calls back.
 */
fun Activity.showDeliveryAlert(listener: DialogListener) =
    DialogUtils.showMessageDialog(this, getStringRes(R.string.cart_choose_delivery), getStringRes(R.string.cart_delivery), listener)

fun Activity.showPaymentMethodAlert(listener: DialogListener) =
    DialogUtils.showMessageDialog(this, getStringRes(R.string.cart_choose_payment), getStringRes(R.string.cart_payment_method), listener)

fun Activity.showLoginDialog(listener: DialogListener) = DialogUtils.showLoginRequired(this, listener)

/**
 * The cart_change_payment label sits on the negative button and calls onCancel;
 * cart_cancel_and_checkout sits on the positive one and calls onConfirm.
 */
fun Activity.showTransactionPendingDialog(message: String, listener: DialogCallback) = showTwoAction(
    getStringRes(R.string.app_name), message, getStringRes(R.string.cart_change_payment), getStringRes(R.string.cart_cancel_and_checkout), listener
)

fun Activity.showTwoActionDialog(title: String, message: String, negative: String, positive: String, listener: DialogTwoActionListener) =
    showTwoAction(title, message, negative, positive, listener)

/** Asks for a line of text, starting from the given one. */
fun Activity.showInputDialog(title: String, text: String, listener: DialogInputListener) {
    if (isFinishing) return
    val input = EditText(this)
    input.setText(text)
    // Cancel does nothing; OK passes the trimmed text, which may be empty.
    AlertDialog.Builder(this).setTitle(title).setView(input)
        .setNegativeButton(getStringRes(R.string.alert_cancel), null)
        .setPositiveButton(getStringRes(R.string.alert_ok)) { _, _ -> listener.onInputResult(input.text.toString().trim()) }
        .show()
}

/** Picks one of the variants a product comes in, priced for the order method. */
fun Activity.showVariantDialog(listVariant: ArrayList<POSProduct>, orderMethod: String, listener: DialogVariantListener) {
    if (isFinishing) return
    val labels = listVariant.map { "${it.name} · ${formatRupiah(it.price)}" }.toTypedArray()
    // Picking sends the variant at that index; back or an outside tap calls onCancel instead, so
    // the caller hears either way.
    AlertDialog.Builder(this).setTitle(getStringRes(R.string.product_variant_title))
        .setItems(labels) { _, which -> listener.onSelectedVariant(listVariant[which]) }
        .setOnCancelListener { listener.onCancel() }
        .show()
}

/**
 * Asks what the outlet needs to know: for dine-in the number of guests and the smoking area, for
 * drive-thru the car; and when, now or at a later hour today.
 */
fun Activity.showOrderInfoDialog(orderInfo: OrderInfo, listener: DialogOrderInfoCart) {
    if (isFinishing) return
    val view = layoutInflater.inflate(R.layout.dialog_order_info, null)
    // Exactly one of the two sections shows: dine-in when isDineIn, drive-thru otherwise.
    view.findViewById<View>(R.id.layoutDineIn).setVisible(orderInfo.isDineIn)
    view.findViewById<View>(R.id.layoutDriveThru).setVisible(!orderInfo.isDineIn)
    val pax = view.findViewById<EditText>(R.id.txtPax)
    val smoking = view.findViewById<CheckBox>(R.id.cbSmoking)
    val type = view.findViewById<EditText>(R.id.txtVehicleType)
    val color = view.findViewById<EditText>(R.id.txtVehicleColor)
    val number = view.findViewById<EditText>(R.id.txtVehicleNumber)
    val schedule = view.findViewById<Spinner>(R.id.spinnerSchedule)
    // Position 0 is the "now" entry, followed by listTimeDineIn's hours, so a spinner index above
    // 0 maps straight into times.
    val times = arrayListOf(getStringRes(R.string.cart_schedule_now)).apply { addAll(listTimeDineIn()) }
    pax.setText(orderInfo.pax.toString())
    smoking.isChecked = orderInfo.isSmokingArea
    type.setText(orderInfo.vehicleType)
    color.setText(orderInfo.vehicleColor)
    number.setText(orderInfo.vehicleNumber)
    // The spinner starts at its first entry, "now", whatever schedule orderInfo held.
    schedule.adapter = spinnerAdapter(times)
    AlertDialog.Builder(this).setTitle(getStringRes(if (orderInfo.isDineIn) R.string.cart_info_dine_in else R.string.cart_info_drive_thru))
        .setView(view)
        .setNegativeButton(getStringRes(R.string.alert_cancel), null)
        .setPositiveButton(getStringRes(R.string.alert_ok)) { _, _ ->
            val hour = schedule.selectedItemPosition.takeIf { it > 0 }?.let { times[it] }
            // copy keeps every other field of orderInfo. pax falls back to 1 when blank or not a
            // number and is raised to at least 1: "0" or "-2" give 1, while "4" stays 4. Vehicle
            // fields are trimmed whether their section is shown or not.
            listener.onResult(orderInfo.copy(
                pax = pax.text.toString().toIntOrNull()?.coerceAtLeast(1) ?: 1,
                isSmokingArea = smoking.isChecked,
                vehicleType = type.text.toString().trim(),
                vehicleColor = color.text.toString().trim(),
                vehicleNumber = number.text.toString().trim(),
                schedule = hour?.let { scheduleToday(it) } ?: "now"
            ))
        }.show()
}

/** Today at the given "HH:00", as the server takes a schedule. */
private fun scheduleToday(hour: String): String {
    val calendar = Calendar.getInstance()
    // Only the part before ':' is read, so "19:00" gives hour 19 today, and values over 23 are
    // clamped to 23. A label whose part is not a number makes toInt throw NumberFormatException.
    calendar.set(Calendar.HOUR_OF_DAY, hour.substringBefore(":").toInt().coerceAtMost(23))
    // Minutes and seconds are zeroed; milliseconds stay, but the pattern does not print them.
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    // Z prints the zone offset, such as +0700, in the device's default time zone.
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(calendar.time)
}
