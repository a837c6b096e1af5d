/*
 * Top-level Android helpers for the ordering app: rupiah and phone-number formatting, dial,
 * WhatsApp, browser, map and email intents, screen and keyboard layout tweaks, lenient number
 * parsing, product sellability and cart-limit checks, and placeholder substitution into request
 * parameter JSON. The cart-related helpers read the saved order through getPosOrder. Those are
 * counterProductSameId, availableLimit, isWithinTransactionLimit, validateOutlet and
 * getProductToAddToCart, so their results change whenever that stored order changes. isValid picks
 * a product's price through orderMethodByCode, which rebuilds the fixed order-method list on every
 * call. The trailing region adds alternative names that forward unchanged to these helpers, and
 * @JvmName keeps apart the JVM signatures of the pairs that would otherwise clash.
 */
package id.dorbedor.digiapp.shared.supportclasses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.capitalizeFirst
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getKeyboardHeight
import id.dorbedor.baseapp.ekstensions.getStatusBarHeight
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.baseapp.ekstensions.hasJsonKey
import id.dorbedor.baseapp.ekstensions.isValidUrl
import id.dorbedor.baseapp.ekstensions.toastLong
import id.dorbedor.digiapp.model.CustomerService
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.OrderMethod
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSItemTransaction
import id.dorbedor.digiapp.model.POSModifier
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSSalesType
import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.screen.auth.InputNumberView
import id.dorbedor.digiapp.screen.auth.InputPinView
import id.dorbedor.digiapp.screen.main.outlet.OrderMethodAdapter
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogTwoActionListener
import id.dorbedor.digiapp.shared.supportclasses.ui.showTwoAction
import id.dorbedor.digiresto.R
import app.prefs2.getPosOrder
import app.prefs2.getPrefLanguage
import app.prefs2.getUser
import app.prefs2.deleteOrder
import app.prefs2.saveOrder
import kotlinx.android.synthetic.main.bottom_order_type.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.apache.commons.lang3.RandomStringUtils
import org.jetbrains.anko.windowManager
import java.lang.reflect.Type
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Formats an amount as rupiah text. Spaces are removed, one known trailing zero-decimal suffix is
 * dropped, and then signs, "Rp"/"Rp." prefixes, ",00" and every dot are stripped. The remaining
 * characters are regrouped in threes from the right. Example: "12500.00" loses ".00" to give
 * "12500", and the loop builds "12.500", giving "Rp 12.500". A minus sign is removed, so negative
 * amounts print unsigned.
 */
fun getShownNominalNoneConvert(s: String): String {
    val shownNominal = s.replace(" ", "")
    var newNominal = shownNominal

    // Each check tests the unmodified string, and the suffixes cannot overlap, so at most one
    // applies: "5.0" becomes "5" and "5.000000" becomes "5".
    if (shownNominal.endsWith(".000000")) newNominal = shownNominal.dropLast(7)
    if (shownNominal.endsWith(".00")) newNominal = shownNominal.dropLast(3)
    if (shownNominal.endsWith(".0")) newNominal = shownNominal.dropLast(2)

    // Removing dots here also clears earlier grouping separators, so already formatted text is
    // regrouped the same way. "Rp 1.000" becomes "1000" and then "Rp 1.000" again.
    newNominal = newNominal.replace("-", "")
        .replace("Rp.", "")
        .replace("Rp", "")
        .replace(",00", "")
        .replace(".", "")

    val result = StringBuilder()
    var count = 1

    // Characters are prepended from the last one backwards. count is the number placed so far, and
    // a dot goes in front after every third, except when the character just placed is the first
    // one. With "1234", the dot follows the third character from the right, giving "1.234". Empty
    // input yields "Rp ".
    for (i in newNominal.length - 1 downTo 0) {
        val letter = newNominal[i]
        result.insert(0, letter)
        if (count % 3 == 0 && i != 0) {
            result.insert(0, ".")
        }
        count++
    }

    // adds the currency prefix
    return "Rp $result"
}

/**
 * Underscores become spaces, so "waiting_payment" turns into "waiting payment" before
 * capitalizeFirst. An empty string is returned as it is and never reaches capitalizeFirst.
 */
fun String.getStatusResponse():String{
    val newName = this.replace("_"," ")
    return if (newName.isNotEmpty()){
        newName.capitalizeFirst()
    } else newName
}

fun Context.getStringRes(int:Int):String{
    return resources.getString(int)
}

/**
 * Adds this many seconds to the current epoch milliseconds and prints the hour of day, minute and
 * second of that total. The hours are taken modulo 24 of the epoch value, so the text is the UTC
 * clock time at which the span ends.
 */
fun Int.getTimeExpired():String{
    val countDownMS = (System.currentTimeMillis()+(this*1000)).toLong()
    return String.format("%02d:%02d:%02d", countDownMS / (1000 * 60 * 60) % 24, (countDownMS / (1000 * 60)) % 60, countDownMS / 1000 % 60)
}

/**
 * Hour of day from 0 to 23 in the device's default time zone.
 */
fun getTimeHourNow() = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

/**
 * Two category ids get dedicated hint strings. Every other id fills the generic category hint's
 * format argument with the category title.
 */
fun Context.getCategoryHint(menuCategory: MenuCategory):String {
    return when (menuCategory.id) {
        "frozenfood" -> getStringRes(R.string.home_frozen_food_hint)
        "indonesia bisa" -> getStringRes(R.string.home_indonesia_pasti_bisa_hint)
        else -> String.format(getStringRes(R.string.home_category_hint), menuCategory.title)
    }
}

/**
 * Only the "frozenfood" id gets a localized title; all other categories show their own title.
 */
fun Context.getCategoryTitle(menuCategory: MenuCategory):String {
    return when (menuCategory.id) {
        "frozenfood" -> getStringRes(R.string.home_frozen_food)
        else -> menuCategory.title
    }
}

/**
 * The receiver is used as the format pattern, and the app name fills its placeholder. A receiver
 * with no format specifier comes back unchanged.
 */
fun String.setAppName(context: Context):String{
    return this.format(
        context.getStringRes(R.string.app_name)
    )
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. If no
 * activity can handle the intent, startActivity throws and a long toast reports the failure.
 */
fun Context.callNumbers(number: String){
    // A number that starts with the country code 62 gets a leading "+" so the dialer reads it as
    // international.
    val newNumber = if (number.startsWith("62")) "+$number" else number

    val tel = "tel:$newNumber"
    try {
        val intent =
            Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(tel)
        startActivity(intent)
    } catch (e: Exception) {
        toastLong(
            getStringRes(R.string.alert_failed_to_action_dial)
        )
    }
}

fun Context.chatNumbers(number: String){
    var newNumber = number
    // local numbers are sent with the country code instead of the leading zero
    if (newNumber.startsWith("0")) newNumber = "62${newNumber.substring(1, newNumber.length)}"

    // The number is URL-encoded into the query. Failures such as no app handling the link are only
    // printed, and the user sees nothing.
    val url = "https://api.whatsapp.com/send?phone=" + URLEncoder.encode(newNumber, "UTF-8")
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The closed spinner uses the platform item layout, while the drop-down uses the app's own layout.
 * The adapter wraps the given list, so later edits to that list show after notifyDataSetChanged.
 */
fun Context.spinnerAdapter(listSpinner:ArrayList<String>): ArrayAdapter<String>{
    val spinnerAdapter = ArrayAdapter(
        this,
        android.R.layout.simple_spinner_item,
        listSpinner
    )
    // Specify the layout to use when the list of choices appears
    spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
    return spinnerAdapter
}

/**
 * Strings rejected by isValidUrl are ignored silently.
 */
fun Context.loadUrl(url:String){
    if (!url.isValidUrl()) return
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    startActivity(browserIntent)
}

/**
 * Unlike loadUrl, there is no validation or catch here, so a URL that no app can open makes
 * startActivity throw to the caller.
 */
fun Context.doBrowser(url:String){
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)
}

/**
 * The number is used verbatim, with no country-code handling and no catch, unlike callNumbers.
 */
fun Context.doCall(phone:String){
    val tel = "tel:$phone"
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse(tel)
    startActivity(intent)
}

/**
 * The mailto URI carries only the address. The subject comes from resources, and the chooser lets
 * the user pick the mail app.
 */
fun Context.doEmail(email:String){
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.contact_email_subject))
    startActivity(Intent.createChooser(intent, resources.getString(R.string.contact_share_email_title)))
}

/**
 * The "loc:" query pins the exact coordinates. Failures to start an activity are only printed.
 */
fun Context.locationOutlet(latLong: LatLng) {
    val gmmIntentUri: Uri = Uri.parse("http://maps.google.com/maps?q=loc:${latLong.latitude},${latLong.longitude}")
    try {
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        startActivity(mapIntent)
    }catch (ex: Exception){
        ex.printStackTrace()
    }
}

/**
 * Returns the first entry whose code equals the argument, or a default OrderMethod() when none
 * matches. The list is rebuilt on every call.
 */
fun orderMethodByCode(orderMethodCode:String):OrderMethod{
    for (data in orderMethodList()){
        if (data.code == orderMethodCode) return data
    }
    return OrderMethod()
}

fun orderMethodList():ArrayList<OrderMethod>{
    val orderMethods = ArrayList<OrderMethod>()

    // Set List Order Method
    orderMethods.add(OrderMethod("dineIn", "DI"))
    orderMethods.add(OrderMethod("takeAway", "TA"))
    orderMethods.add(OrderMethod("onlineDriver", "GoF"))
    // takeAway and driveThru share the same second value, so anything keyed on that value cannot
    // tell them apart.
    orderMethods.add(OrderMethod("driveThru", "TA"))

    return orderMethods
}

/**
 * Handler() binds to the Looper of the calling thread. It must therefore be called on a thread
 * that has a Looper, such as the main thread, and onDelay runs on that thread after delay
 * milliseconds.
 */
fun postDelay(listener: OnDelayListener, delay: Long){
    Handler().postDelayed({
        listener.onDelay()
    },delay)
}

fun isNumeric(strNum: String?): Boolean {
    if (strNum == null) return false
    return try {
        strNum.toDouble()
        true
    } catch (e: NumberFormatException) {
        false
    }
}

/**
 * Stock that is empty or not numeric counts as ready. A numeric stock is ready unless it equals
 * zero, so "0" and "0.0" give false while "-1" gives true.
 */
fun String.isReadyStock():Boolean{
    return if(isValidInt()) toDouble() != 0.0 else true
}

/**
 * isNumeric accepts decimals such as "1.5", so callers read the value with toDouble().
 */
fun String.isValidInt() = isNotEmpty() && isNumeric(this)

/**
 * Replaces any editor action listener already set on this field. Only IME_ACTION_DONE triggers the
 * callback.
 */
fun EditText.onDone(callback :()->Unit){
    setOnEditorActionListener { textView, actionId, keyEvent ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                callback()
            }
        }
        // Returning false leaves the action unconsumed, so the platform's default handling still
        // runs after the callback.
        false
    }
}

fun aboutAppService():String{
    var key = "about_app"
    if ("digiapp" == "maqan") key = "about_app_maqan"
    else if ("digiapp" == "digiresto") key = "about_app"
    return key
}

/**
 * randomNumeric(1) yields one digit from 0 to 9. Both "0" and "1" fall to placeholder 1, so it is
 * chosen 2 times in 10, while each other image is chosen 1 time in 10.
 */
fun randomPlaceholder():Int{
    val randomPlaceholder = RandomStringUtils.randomNumeric(1)
    AppLogger.log("randomPlaceholder", randomPlaceholder)
    return when (randomPlaceholder) {
        "2" -> R.drawable.img_placeholder_2
        "3" -> R.drawable.img_placeholder_3
        "4" -> R.drawable.img_placeholder_4
        "5" -> R.drawable.img_placeholder_5
        "6" -> R.drawable.img_placeholder_6
        "7" -> R.drawable.img_placeholder_7
        "8" -> R.drawable.img_placeholder_8
        "9" -> R.drawable.img_placeholder_9
        else -> R.drawable.img_placeholder_1
    }
}

/**
 * Returns the quantity this product's line may reach, or null when transactionLimit is not
 * positive, meaning no limit. The stored total for the id is assumed to include the product's own
 * qty, which is added back. Example: limit 5 and 3 stored for the id, 2 of them on this line, give
 * 5 − 3 + 2 = 4.
 */
fun Context.availableLimit(product: POSProduct, qtyTotalSameProductId: Int = -1):Int?{
    var totalQtySameId = qtyTotalSameProductId
    // -1 is the sentinel for "count from the stored order". Callers that already have the total
    // can pass it and skip that read.
    if (totalQtySameId == -1) totalQtySameId = counterProductSameId(product)

    var availableLimit:Int? = null
    AppLogger.log("availableLimit","transactionLimit : ${product.transactionLimit}")

    if (product.transactionLimit > 0) {
        val limit = product.transactionLimit - totalQtySameId
        AppLogger.log("availableLimit","availableLimit : $limit")
        availableLimit = limit + product.qty
    }
    return availableLimit
}

fun getCustomerServiceKey():String{
    var key = "customer_service"
    if ("digiapp" == "maqan") key = "customer_service_maqan"
    else if ("digiapp" == "digiresto") key = "customer_service"
    return key
}

/**
 * Width in pixels of the display metrics, not of any particular view.
 */
@Suppress("DEPRECATION")
fun Context.screenWidth(): Int {
    val displayMetrics = DisplayMetrics()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Newer APIs give a display only to visual contexts, and a locale-wrapped one is not, so
        // the resources' metrics are read instead.
        displayMetrics.setTo(resources.displayMetrics)
    } else {
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }
    return displayMetrics.widthPixels
}

/**
 * Users with no stored phone go to the number-entry screen without a back button. Otherwise they
 * go to the PIN screen for that phone. The result arrives in onActivityResult under requestCode.
 */
fun Activity.openLogin(requestCode:Int, isNeedFlag:Boolean = false){
    val intentPhoneAuth = if (getUser(this).phone.isEmpty())
        InputNumberView.newIntent(this, showBack = false)
    else
        InputPinView.newIntent(this, getUser(this).phone, isNeedFlag)

    startActivityForResult(intentPhoneAuth, requestCode)
}

/**
 * Lists full hours from the next hour through "24:00". At 22:xx it gives ["23:00", "24:00"], and
 * at 0:xx it gives 24 entries, so the list is never empty.
 */
fun listTimeDineIn():ArrayList<String>{
    val listTimeDineIn = ArrayList<String>()

    val hourNow = getTimeHourNow()

    for (n in hourNow until 24) {
        listTimeDineIn.add((n + 1).toString() + ":00")
    }

    AppLogger.log("listTimeDineIn", listTimeDineIn.toString())

    return listTimeDineIn
}

/**
 * marginBottomView is in dp. The listener is registered against this activity and rewrites the
 * view's bottom margin on every keyboard open or close.
 */
fun Activity.setBottomShowKeyboard(view:View, marginBottomView:Int){
    KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
        var newMarginBottom = marginBottomView.dpToPx()
        // While the keyboard is open, the margin becomes keyboard height minus status bar height
        // plus the base margin, which lifts the view above the keyboard. On close, only the base
        // margin remains.
        if (isOpen) {
            newMarginBottom =
                getKeyboardHeight() -
                        getStatusBarHeight() +
                        marginBottomView.dpToPx()
        }
        // The view's parent must give it ConstraintLayout.LayoutParams, or this cast throws
        // ClassCastException.
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            params.rightMargin,
            newMarginBottom
        )
        // The params must be assigned back for the new margin to trigger a layout pass.
        view.layoutParams = params
    }
}

/**
 * The nullable receiver lets callers pass a layout that may be null without a check; null does
 * nothing.
 */
fun SwipeRefreshLayout?.stopRefresh(){
    this?.apply {
        isRefreshing = false
        destroyDrawingCache()
        clearAnimation()
    }
}

/**
 * Colours the last three characters with the primary colour and makes them bold. For "Rp 12.500"
 * that is "500".
 */
fun Context.setColorAmount(amount:String): SpannableString {
    val spannable = SpannableString (amount)
    // The amount needs at least three characters. Shorter text gives a negative start, and setSpan
    // throws IndexOutOfBoundsException.
    val spannablePos = amount.length - 3
    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), spannablePos, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannable.setSpan(StyleSpan(Typeface.BOLD), spannablePos, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return spannable
}

/**
 * Returns the value of the first entry whose type matches, or an empty string when none does.
 */
fun ArrayList<CustomerService>.contactCsByType(type:String) : String{
    for (data in this) {
        if (data.type == type) return data.value
    }
    return ""
}

fun String.spaceToUnderscore() = replace(" ", "_")

/**
 * Converts to the local leading-zero form: "812…" becomes "0812…", "62812…" becomes "0812…", and
 * "+62812…" becomes "0812…". Any other form, including one already starting with 0, is unchanged.
 */
fun String.convertPhoneNumberID():String{
    var phone = this
    if (phone.startsWith("8")) phone = "0$phone"
    else if (phone.startsWith("62")) phone = "0${phone.substring(2, phone.length)}"
    else if (phone.startsWith("+62")) phone = "0${phone.substring(3, phone.length)}"

    return phone
}

/**
 * Each tap reports the chosen item to the listener and then closes the sheet.
 */
fun Context.showOrderMethodSheet(listOrderMethod:ArrayList<String>, listener: OnOrderMethodListener){
    val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
    val layoutView = R.layout.bottom_order_type

    // The content must be set before rvOrderType is used, because the synthetic property looks the
    // view up inside the dialog's content.
    bottomSheetDialog.setContentView(layoutView)
    bottomSheetDialog.rvOrderType.layoutManager = LinearLayoutManager(this)
    bottomSheetDialog.rvOrderType.adapter =
        OrderMethodAdapter(
            listOrderMethod,
            object : OrderMethodAdapter.OnItemClickListener {
                override fun onItemClick(item: String) {
                    listener.onOrderMethodSelected(item)
                    bottomSheetDialog.dismiss()
                }
            })

    bottomSheetDialog.show()
}

/**
 * Justifies the text by widening every space on each line except the last. Each space is replaced
 * by a transparent image span, and together these fill the view's width. The result replaces text
 * with a spannable built from the laid-out lines.
 */
fun TextView.toJustify(){
    try {
        val isJustify = AtomicBoolean(false)
        val textString = text.toString()
        val textPaint: TextPaint = paint
        val builder = SpannableStringBuilder()

        // The work is posted so that it runs after layout, when lineCount, width and the line
        // offsets are known. Because it runs later, the surrounding try does not catch exceptions
        // thrown here.
        post {
            if (!isJustify.get()) {
                val count = lineCount
                val textViewWidth = width

                for (i in 0 until count) {
                    val lineString = textString.substring(layout.getLineStart(i), layout.getLineEnd(i))

                    // the last line keeps its natural alignment
                    if (i == count - 1) {
                        builder.append(SpannableString(lineString))
                        break
                    }

                    val trimSpaceText = lineString.trim { it <= ' ' }
                    val removeSpaceText = Regex(" ").replace(lineString, "")
                    // Each space gets the leftover width divided by the number of spaces in the
                    // trimmed line. Example: a 300 px view, 240 px of text without spaces and 3
                    // spaces give 20 px per space.
                    val eachSpaceWidth = (textViewWidth - textPaint.measureText(removeSpaceText)) / (trimSpaceText.length - removeSpaceText.length)

                    // widen every space with a transparent drawable so the line fills the view
                    val spannableString = SpannableString(lineString)
                    for (j in trimSpaceText.indices) {
                        if (trimSpaceText[j] == ' ') {
                            val drawable: Drawable = ColorDrawable(0x00ffffff)
                            // A zero-height bounds rectangle means the drawable only takes
                            // horizontal room.
                            drawable.setBounds(0, 0, eachSpaceWidth.toInt(), 0)
                            spannableString.setSpan(ImageSpan(drawable), j, j + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    builder.append(spannableString)
                }

                text = builder
                isJustify.set(true)
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * Empty or non-numeric text gives the default instead of throwing.
 */
fun String.toDoubleOrDefault(defaultDouble:Double = 0.0):Double{
    return if (isNotEmpty() && isNumeric(this)) toDouble()
    else defaultDouble
}

/**
 * The text is parsed as a double and then truncated toward zero, so "2.9" gives 2 and "-0.5" gives
 * 0.
 */
fun String.toIntOrDefault(defaultInt:Int = 0):Int{
    return if (isNotEmpty() && isNumeric(this)) toDouble().toInt()
    else defaultInt
}

/**
 * Parses the date with formatBefore in the device zone, then formats it with formatAfter in
 * Asia/Jakarta after shifting the instant by a fixed seven hours. A string that does not match
 * formatBefore throws ParseException.
 */
fun formatDate(date: String, formatBefore: String, formatAfter: String): String{
    val sdf = SimpleDateFormat(formatBefore, Locale.getDefault())
    val dateNew = sdf.parse(date)

    val jakarta = TimeZone.getTimeZone("Asia/Jakarta")
    val sdfNew = SimpleDateFormat(formatAfter, Locale.getDefault())
    sdfNew.timeZone = jakarta

    val convertedTimeZone = dateNew!!.time
    val offsetGmt = 7 * 60 * 60 * 1000

    return sdfNew.format(convertedTimeZone + offsetGmt)
}

/**
 * Formats the current moment with the given pattern in the device zone by default.
 * TimeZone.getTimeZone falls back to GMT for ids it does not recognise.
 */
fun getDateNow(format:String, isGMT0:Boolean = false):String {
    val calendar = Calendar.getInstance()
    val today = calendar.time
    val formatDate = SimpleDateFormat(format, Locale.getDefault())
    if (isGMT0) formatDate.timeZone = TimeZone.getTimeZone("GBR")
    return formatDate.format(today)
}

/**
 * A product is sellable here only if it is not in the "HIDDEN" category (ignoring case), is marked
 * sellable, and has a numeric price. That price comes from the sales type matching the order
 * method, or from price when sales types are off. If there are variants, at least one of them must
 * also have a positive price.
 */
fun isValid(
    price:String, category:String, isSellable:Boolean,
    stock:String, isUseSalesType:Boolean,
    listSalesTypes:ArrayList<POSSalesType>, orderMethod:String,
    listVariant:ArrayList<POSProduct>
):Boolean{
    if (category.equals("HIDDEN", ignoreCase = true)) return false
    if (!isSellable) return false

    if (isUseSalesType) {
        var isContainingPrice = false
        // the first sales type matching the order method decides
        for (salesType in listSalesTypes){
            if (salesType.code == orderMethodByCode(orderMethod).salesCode){
                if (salesType.price.isNotEmpty() && isNumeric(salesType.price)) {
                    isContainingPrice = true
                }
                break
            }
        }

        if (!isContainingPrice) return false
    } else {
        // Without sales types, the product's own price only has to be numeric. "0" passes, and a
        // positive value is demanded only of variant prices.
        if (price.isEmpty() || !isNumeric(price)) return false
    }

    if (listVariant.size > 0) {
        val newPrice:ArrayList<String> = ArrayList()

        for (productVariant in listVariant) {
            if (productVariant.isUseSalesType) {
                // A variant adds one price for each of its sales types that matches, so it may add
                // several or none.
                for (variantSalesType in productVariant.listSalesType) {
                    if (variantSalesType.code == orderMethodByCode(orderMethod).salesCode) newPrice.add(variantSalesType.price)
                }
            } else {
                newPrice.add(productVariant.price)
            }
        }

        var isAvailablePrice = false

        // Only one variant whose price reads as at least 1 is needed; a price that is not a number
        // counts as zero.
        for (priceVariant in newPrice) {
            if (priceVariant.toIntOrDefault() > 0) {
                isAvailablePrice = true
                break
            }
        }

        return isAvailablePrice
    } else {
        return true
    }
}

/**
 * Adds together the qty of every stored order line that shares this product's id, so separate
 * lines of the same product count as one total. An empty order gives 0.
 */
fun Context.counterProductSameId(product: POSProduct):Int{
    var qtySameProductId = 0

    for (listProduct in getPosOrder().listProduct){
        if (listProduct.id == product.id) qtySameProductId += listProduct.qty
    }

    return qtySameProductId
}

/**
 * Falls back to the generic failure text when the response has no "messageDisplay" key. Otherwise
 * it reads the text under "en" when the language preference is "en", and under "id" for any other
 * language.
 */
fun Context.getMessageDisplay(jsonResponse:JSON):String{
    var messageDisplay = getStringRes(R.string.error_message_failed_get_response)
    AppLogger.log("getMessageDisplay", "jsonResponse : $jsonResponse")

    // Check if the response has a messageDisplay object
    if (!jsonResponse.toString().hasJsonKey("messageDisplay")) return messageDisplay

    AppLogger.log("getMessageDisplay", "messageDisplay-before : $messageDisplay")
    val jsonMessageDisplay = jsonResponse.getKey("messageDisplay")
    AppLogger.log("getMessageDisplay", "jsonMessageDisplay : $jsonMessageDisplay")
    val language = if (getPrefLanguage() == "en") "en" else "id"
    AppLogger.log("getMessageDisplay", "getPrefLanguage() : $language")
    messageDisplay = jsonMessageDisplay.getString(language)
    AppLogger.log("getMessageDisplay", "messageDisplay-after : $messageDisplay")

    return messageDisplay
}

/**
 * An empty stored outlet name means there is no order yet, so the new outlet is stored at once.
 * Otherwise an outlet name change is checked first, and the order method is compared only when the
 * outlet is the same. Only a change with products already in the cart asks for confirmation. Every
 * other case stores the outlet and validates straight away.
 */
fun Activity.validateOutlet(outlet:POSOutlet, listener: OnValidateOutlet){
    val currentOutlet = getPosOrder().outlet
    AppLogger.log("validateOutlet", "validate-outlet : ${currentOutlet.name} == ${outlet.name}")

    if (currentOutlet.name.isEmpty()){
        saveOrder(POSProduct(), outlet)
        listener.onValidated()
    }else {
        val listMessage = StringBuilder()

        if (currentOutlet.name != outlet.name) listMessage.append(getStringRes(R.string.beranda_outlet_change))
        if (listMessage.isEmpty() && !outlet.selectedOrderMethod.equals(currentOutlet.selectedOrderMethod, ignoreCase = true))  listMessage.append(getStringRes(R.string.beranda_order_method_change))
        if (listMessage.isEmpty() && getPosOrder().listProduct.size == 0) {
            saveOrder(POSProduct(), outlet)
            listener.onValidated()
        } else if (listMessage.isNotEmpty() && getPosOrder().listProduct.size > 0) {
            // The warning that all products will be removed is added only in this branch, after
            // the change message.
            listMessage.append(getStringRes(R.string.beranda_all_product_deleted))

            this.showTwoAction(getStringRes(R.string.app_name), listMessage.toString(), getStringRes(R.string.alert_cancel), getStringRes(R.string.alert_ok), object :
                DialogTwoActionListener {
                override fun onConfirm() {
                    // The stored order is cleared before the new outlet is saved, so confirming
                    // empties the cart.
                    deleteOrder()
                    saveOrder(POSProduct(), outlet)
                    listener.onValidated()
                }

                // Cancelling leaves the stored order and outlet untouched.
                override fun onCancel() {
                    listener.onInvalid()
                }
            })
        } else {
            // Reached when there is no change but the cart has products, or a change but the cart
            // is empty. Neither case needs confirmation.
            saveOrder(POSProduct(), outlet)
            listener.onValidated()
        }
    }
}

/**
 * Drops everything up to and including the first "]" plus one following space. "[PROMO] Nasi
 * Goreng" becomes "Nasi Goreng". Names without "]" are returned unchanged.
 */
fun stripBracketPrefix(name: String):String{
    var productName = name

    if(productName.contains("]")){
        var tempName = productName.substring(productName.indexOf("]") + 1)

        if (tempName.startsWith(" ")) {
            tempName = tempName.substring(1)
        }

        val pattern = Pattern.compile("\\[(.*?)\\]")
        val matcher = pattern.matcher(productName)

        if (matcher.find()) {
            matcher.group(1) ?: ""
        }
        productName = tempName
    }

    return productName
}

/**
 * A limit of 0 means unlimited. Otherwise, the stored total for the id plus product.qty must not
 * exceed the limit. With limit 5 and 3 stored, qty 2 gives 5 and passes, while qty 3 gives 6 and
 * fails.
 */
fun Context.isWithinTransactionLimit(product: POSProduct): Boolean {
    val totalQtySameId = counterProductSameId(product)
    return !(product.transactionLimit != 0 && totalQtySameId + product.qty > product.transactionLimit)
}

/**
 * Times are compared as HHmm integers against the cutoff, so the default 1900 means 19:00. "1900"
 * keeps the period and "1901" adds one day. Only empty text falls back to the current time, and
 * other non-numeric text reads as 0, adding no day.
 */
fun getPreOrderPeriodByLimitHour(preOrderPeriod:Int, hourTransaction:String = "", poCutoff:Int = 1900): Int{
    val hourNow = hourTransaction.ifEmpty { getDateNow("HHmm") }
    AppLogger.log("getPreOrderPeriodByLimitHour", "hourNow : $hourNow")
    return if (hourNow.toIntOrDefault() > poCutoff) preOrderPeriod + 1 else preOrderPeriod
}

fun String.viewNote(key:String): SpannableStringBuilder {
    val span = SpannableStringBuilder(this)
    // The receiver is expected to start with key. A key longer than the receiver makes setSpan
    // throw. EXCLUSIVE_INCLUSIVE lets text appended at a span's end take its style.
    span.setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, key.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    span.setSpan(StyleSpan(Typeface.ITALIC), key.length, this.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

    return span
}

/**
 * Returns a copy of the stored order's products, so changing the returned list does not change the
 * saved order. An empty order gives a new empty list.
 */
fun Context.getProductToAddToCart(posOutlet: POSOutlet):ArrayList<POSProduct>{
    val listProducts = ArrayList<POSProduct>()
    listProducts.addAll(getPosOrder().listProduct)
    if (listProducts.size == 0) return ArrayList()

    when (posOutlet.selectedOrderMethod) {
        "dineIn" -> {}
        "takeAway" -> {}
        "onlineDriver" -> {}
    }
    return listProducts
}

/**
 * Placeholders are read from a copy of the JSON without "location". Each value that contains a
 * placeholder has its whole value replaced with the shipment or address data, written back into
 * paramJSON itself, which is therefore changed. Only the first matching placeholder in each value
 * applies, and null values are skipped.
 */
fun getQueryDeliveryToSend(paramJSON:JSON, shipmentMethod: ShipmentMethod, address:String):String{
    if (paramJSON.toString().isNotEmpty()) {
        // Removing "location" from the copy keeps it out of the string map while leaving it in the
        // JSON that is returned.
        val jsonParam = JSON(paramJSON)
        jsonParam.removeWithKey("location")

        val stringMap: Type = object : TypeToken<Map<String?, String?>?>() {}.type
        AppLogger.log("deliveryInquiryV2-query", "paramToProcess : $jsonParam")
        AppLogger.log("deliveryInquiryV2-query", "shipment.name : ${shipmentMethod.name}")
        AppLogger.log("deliveryInquiryV2-query", "shipment.price : ${shipmentMethod.price}")

        val map: Map<String, String?> = Gson().fromJson(jsonParam.toString(), stringMap)
        for ((key, value) in map) {
            if (value == null) continue
            when {
                value.contains("#delivery#price") -> paramJSON.addEditWithKey(key, shipmentMethod.price)
                value.contains("#customer#address") -> paramJSON.addEditWithKey(key, address)
                value.contains("#delivery#name") -> paramJSON.addEditWithKey(key, shipmentMethod.name)
                value.contains("#delivery#origin") -> paramJSON.addEditWithKey(key, shipmentMethod.origin)
                value.contains("#delivery#destination") -> paramJSON.addEditWithKey(key, shipmentMethod.description)
            }
        }

        return paramJSON.toString()
    }

    // Empty JSON text is returned as it is, with no substitution.
    return paramJSON.toString()
}

/**
 * Builds "key=value&key=value" from a JSON object of strings, replacing #msisdn with the stored
 * user's phone and #amount with finalAmount. Gson's default map keeps the JSON key order, so the
 * pairs follow the order of the original object.
 */
fun Context.getQueryParamToSend(param:String, finalAmount:String):String{
    val query = StringBuilder()

    if (param.isNotEmpty()) {
        val jsonParam = JSON(param)

        val stringMap: Type = object : TypeToken<Map<String?, String?>?>() {}.type
        val map: Map<String, String> = Gson().fromJson(jsonParam.toString(), stringMap)

        for ((key, value) in map) {
            // When both placeholders are present, the #amount write keeps the #msisdn substitution.
            if (value.contains("#msisdn")) {
                jsonParam.addEditWithKey(key, value.replace("#msisdn", getUser(this).phone))
            }

            if (value.contains("#amount")) {
                jsonParam.addEditWithKey(key, value.replace("#msisdn", getUser(this).phone).replace("#amount", finalAmount))
            }

            // Pairs are joined with "&".
            if (query.isNotEmpty()) query.append("&")
            // The value is read back from jsonParam so that any substitution made above is used.
            query.append("$key=${jsonParam.getKey(key)}")
        }
    }

    return query.toString()
}

/**
 * Builds a JSONObject with the same substitutions as the query-string version, with one
 * difference: #msisdn is checked first, so a value that contains it never has #amount replaced.
 * Values without placeholders are copied as they are.
 */
fun Context.getQueryParamToSendJSON(param:String, finalAmount:String):JSONObject{
    val query = JSONObject()

    if (param.isNotEmpty()) {
        val jsonParam = JSON(param)
        val stringMap: Type = object : TypeToken<Map<String?, String?>?>() {}.type

        val map: Map<String, String> = Gson().fromJson(jsonParam.toString(), stringMap)

        for ((key, value) in map) {
            if (value.contains("#msisdn")) {
                jsonParam.addEditWithKey(key, value.replace("#msisdn", getUser(this).phone))
                query.put(key, value.replace("#msisdn", getUser(this).phone))
            }
            else if (value.contains("#amount")) {
                jsonParam.addEditWithKey(key, value.replace("#amount", finalAmount))
                query.put(key, value.replace("#amount", finalAmount))
            } else {
                query.put(key, value)
            }
        }
    }

    return query
}

/**
 * Maps sales-type display names to order-method codes. The match is case-sensitive, and any other
 * name gives "DT".
 */
fun String.getSalesTypeCode():String{
    return when (this) {
        "DINE IN" -> "dineIn"
        "TAKE AWAY" -> "takeAway"
        "DELIVERY" -> "onlineDriver"
        else -> "DT"
    }
}

/**
 * Parses and formats "dd MMM yyyy" with the default locale, so month names must match that locale.
 * An empty date means today.
 */
fun getShippingDate(preOrderPeriod:Int, dateTransaction:String = ""):String{
    val date = dateTransaction.ifEmpty { getDateNow("dd MMM yyyy") }
    val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    val sdfDate = sdf.parse(date) ?: Date()

    val cal = Calendar.getInstance()
    cal.time = sdfDate
    // Calendar rolls the day count over month and year ends.
    cal.add(Calendar.DAY_OF_MONTH, preOrderPeriod)

    return sdf.format(cal.time)
}

/**
 * Rebuilds a cart product from a transaction item. Each modifier keeps only its id, title, price,
 * basic weight and qty, and every other field gets an empty or zero default.
 */
fun getSelectedProduct(item: POSItemTransaction): POSProduct {
    val modifier: ArrayList<POSModifier> = ArrayList()
    item.modifiers.forEach {
        modifier.add(POSModifier(
            id = it.id.toInt(),
            imageURL = "",
            name = it.title,
            code = "",
            description = "",
            price = it.price.toString(),
            discountPrice = "0",
            category = "",
            isFound = false,
            modifierGroups = arrayListOf(),
            errorMessage = "",
            basicWeight = it.basicWeight.toString(),
            weightUnit = "",
            discountType = "",
            discountValue = "",
            availableStart = "",
            availableEnd = "",
            sellable = true,
            categoryId = 0,
            hidden = false,
            isPromo = false,
            fullTitle = "",
            stock = "0",
            weight = "",
            qty = it.qty,
            maxQty = 0,
        ))
    }
    val product = POSProduct()
    product.id = item.productId
    product.code = item.code
    product.fullName = item.title
    product.name = item.title
    product.sku = item.sku
    product.price = item.price.toString()
    product.originalPrice = "0"
    product.weight = item.weight
    product.basicWeight = item.basicWeight
    product.img = item.image
    product.tax = item.taxAmount.toString()
    product.sellable = true
    product.category = item.category
    product.categoryId = item.categoryId
    product.categoryCode = item.categoryCode
    // Both fields hold the same list instance, so a change through either one is seen through the
    // other.
    product.listAllModifier = modifier
    product.modifiers = modifier
    // Quantity is reset to 1 while subtotal is copied from the item, so the two are not tied to
    // each other here.
    product.qty = 1
    product.subtotal = item.subtotal.toInt()
    return product
}

//region Names the callers use for the helpers above
@JvmName("getStringResOf")
fun getStringRes(context: Context, int: Int): String = context.getStringRes(int)

@JvmName("setAppNameOf")
fun setAppName(text: String, context: Context) = text.setAppName(context)

fun getScreenWidth(context: Context): Int = context.screenWidth()

@JvmName("getScreenWidthExt")
fun Context.getScreenWidth(): Int = screenWidth()

/**
 * Same check as isValidInt, which already accepts decimals.
 */
fun String.isValidDouble() = isValidInt()

@JvmName("spaceToUnderscoreOf")
fun spaceToUnderscore(text: String) = text.spaceToUnderscore()

fun getOrderMethodByCode(code: String) = orderMethodByCode(code)

@JvmName("getOrderMethodByCodeExt")
fun String.getOrderMethodByCode() = orderMethodByCode(this)

fun getRandomPlaceholder() = randomPlaceholder()

@JvmName("stripBracketPrefixExt")
fun String.stripBracketPrefix() = stripBracketPrefix(this)

fun formatRupiah(amount: String) = getShownNominalNoneConvert(amount)

@JvmName("formatRupiahExt")
fun String.formatRupiah() = getShownNominalNoneConvert(this)

/**
 * Returns the formatted "Rp" text, not a numeric value.
 */
fun String.toRupiahValue() = getShownNominalNoneConvert(this)

/**
 * Decimals are truncated, and empty or non-numeric text gives 0.
 */
fun String.parseIntOrZero() = toIntOrDefault()

fun callNumber(context: Context, number: String) = context.callNumbers(number)

@JvmName("callNumberExt")
fun Context.callNumber(number: String) = callNumbers(number)

fun Context.openWhatsApp(number: String) = chatNumbers(number)

fun openMap(context: Context, latLng: LatLng) = context.locationOutlet(latLng)

fun getContactByType(list: ArrayList<CustomerService>, type: String) = list.contactCsByType(type)

/**
 * The default of -1 makes availableLimit count the stored order itself.
 */
fun getAvailableLimit(context: Context, product: POSProduct, qtyTotalSameProductId: Int = -1) =
    context.availableLimit(product, qtyTotalSameProductId)

/**
 * Null means the product has no transaction limit.
 */
fun Context.getMaxItemLimit(product: POSProduct) = availableLimit(product)

fun Int.getPreOrderEstimateDate(hourTransaction: String = "", poCutoff: Int = 1900) =
    getPreOrderPeriodByLimitHour(this, hourTransaction, poCutoff)

fun formatEstimateDate(preOrderPeriod: Int, dateTransaction: String = "") = getShippingDate(preOrderPeriod, dateTransaction)

/**
 * Non-numeric seconds become 0, which gives the current UTC clock time.
 */
fun getTimeWithOffset(seconds: String) = seconds.toIntOrDefault().getTimeExpired()

val String.formatName: String
    get() = getStatusResponse()

fun String.salesTypeIconRes() = iconSalesType()

@JvmName("validateOutletOf")
fun validateOutlet(activity: Activity, outlet: POSOutlet, listener: OnValidateOutlet) = activity.validateOutlet(outlet, listener)

/**
 * Always opens the PIN screen with isNeedFlag left false.
 */
fun startPhoneAuth(activity: Activity, requestCode: Int) = activity.openLogin(requestCode)

@JvmName("stopRefreshOf")
fun stopRefresh(swipeRefreshLayout: SwipeRefreshLayout?) = swipeRefreshLayout.stopRefresh()

@JvmName("isNumericExt")
fun String.isNumeric() = isNumeric(this)

@JvmName("getMessageDisplayOf")
fun getMessageDisplay(context: Context, jsonResponse: JSON) = context.getMessageDisplay(jsonResponse)
//endregion

@JvmName("getQueryParamToSendOf")
fun getQueryParamToSend(context: Context, param: String, finalAmount: String) = context.getQueryParamToSend(param, finalAmount)

/**
 * Returns a copy of the stored order's products for the context.
 */
@JvmName("getProductToAddToCartOf")
fun getProductToAddToCart(context: Context, posOutlet: POSOutlet) = context.getProductToAddToCart(posOutlet)
