/*
 * Shows long or short toasts from an Activity or any Context; the plain functions at the end take
 * the Context as a parameter.
 */
package id.dorbedor.baseapp.ekstensions

import android.app.Activity
import android.content.Context
import android.widget.Toast

fun Activity.toastLong(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.toastLong(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Activity.toastShort(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toastShort(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Distinct JvmName values keep these from clashing with the Context extensions, which compile to
 * the same signature.
 */
@JvmName("toastLongOf")
fun toastLong(context: Context, message: String) = context.toastLong(message)

@JvmName("toastShortOf")
fun toastShort(context: Context, message: String) = context.toastShort(message)
