/*
 * Assorted Android helpers for density, clipboard, number and date formatting, email and URL
 * checks and vibration, plus an image path: captureViewBitmap renders a view, saveBitmapToFile
 * writes it as PNG under the app's external files folder, and shareImage offers that file to other
 * apps through a FileProvider. saveScreenshotScrollToDevice chains the first two for a whole
 * ScrollView.
 */
package id.dorbedor.baseapp.ekstensions

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Vibrator
import android.view.View
import android.widget.ScrollView
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.URL
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * This scales by the display density; at density 2, 10 dp gives 20 px.
 */
fun dpToPx(dp: Int): Int {
    return Math.round(dp * Resources.getSystem().displayMetrics.density)
}

fun Context.copyToClipboard(value:String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("label", value))
}

fun Double.formatThousands(): String {
    val myFormatter = DecimalFormat("###,###,###")
    val formatted = myFormatter.format(this)
    // This pattern keeps no fraction digits, so 1234567.6 becomes 1,234,568 and then 1.234.568
    // when the locale groups with commas.
    return formatted.replace(",", ".")
}

fun changeDateFormat(date: String, oldFormat: String, newFormat: String, isGbrTimeZone: Boolean = false): String {
    if (date.isEmpty()) return ""
    val dateFormatBefore = SimpleDateFormat(oldFormat, Locale.getDefault())
    // Input is read in London time or the device zone, while output is always written in the
    // device zone; unparseable input throws ParseException.
    dateFormatBefore.timeZone = if (isGbrTimeZone) TimeZone.getTimeZone("Europe/London") else TimeZone.getDefault()
    val dateNew = dateFormatBefore.parse(date)
    val dateFormat = SimpleDateFormat(newFormat, Locale.getDefault())
    dateFormat.timeZone = TimeZone.getDefault()
    return dateFormat.format(dateNew)
}

fun captureViewBitmap(view: View, height: Int, width: Int): Bitmap  {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    var bgDrawable = view.background
    if (bgDrawable != null)
        bgDrawable.draw(canvas)
    else
        canvas.drawColor(Color.WHITE)
    view.draw(canvas)
    return bitmap
}

@Suppress("DEPRECATED")
fun Context.getRunningActivityName() : String {
    val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // No task (a push that starts the app in the background) means no screen is in front.
    val task = mActivityManager.getRunningTasks(1).firstOrNull() ?: return ""
    return task.topActivity.className
}

fun String.isValidEmail() = Pattern.compile(
    "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
).matcher(this).matches()


fun String.isValidUrl() =
    try {
        // URL rejects text without a known scheme, and toURI then rejects characters that URI
        // syntax forbids.
        URL(this).toURI()
        true
    } catch (e: Exception) {
        false
    }

fun Context.saveBitmapToFile(bitmap: Bitmap, fileName: String): File {
    val file = File(getExternalFilesDir(null), fileName)
    if (file.exists())
        file.delete()
    // Failures are only printed and the File is returned either way, so it may be missing or
    // incomplete.
    try {
        val outStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        outStream.flush()
        outStream.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return file
}

fun Context.saveScreenshotScrollToDevice(scrollView: ScrollView, fileName: String): File {
    // Uses the child's full height so content scrolled out of view is captured; the ScrollView
    // needs a laid-out first child.
    val height = scrollView.getChildAt(0).height
    return saveBitmapToFile(captureViewBitmap(scrollView, height, scrollView.getChildAt(0).width), fileName)
}

fun Context.shareImage(file : File, title : String){
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/*"
    // The authority is the package name plus .provider and must match a FileProvider declared for
    // this app whose paths cover the file, or getUriForFile throws.
    val photoURI = FileProvider.getUriForFile(
        this, applicationContext.packageName + ".provider", file)
    intent.putExtra(Intent.EXTRA_STREAM, photoURI)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(intent, title))
}

fun String.capitalizeFirst():String{
    if(isNotEmpty()) return this.substring(0,1).uppercase(Locale.getDefault()) + this.substring(1)
    return this
}

/**
 * Vibrates for milis milliseconds.
 */
fun Context.vibrate(milis: Long) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    vibrator.vibrate(milis)
}

//region Names the callers use for the helpers above
@JvmName("dpToPxExt")
fun Int.dpToPx(): Int = dpToPx(this)

/**
 * An extension's receiver becomes its first JVM parameter, so each plain and extension pair in
 * this region would share a JVM signature without distinct JvmName values.
 */
@JvmName("getRunningActivityNameOf")
fun getRunningActivityName(context: Context): String = context.getRunningActivityName()

@JvmName("vibrateOf")
fun vibrate(context: Context, milis: Long) = context.vibrate(milis)
//endregion
