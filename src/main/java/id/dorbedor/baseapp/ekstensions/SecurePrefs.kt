/*
 * Stores app settings in one private SharedPreferences file. Its keys are encrypted with AESCrypt
 * under the AppPrefs.passwordPref password, and its String values are encrypted too. Every read,
 * write, contains or remove call encrypts the plain key again and looks up that text, so an entry
 * is only found while the same key encrypts to the same text. Readers decrypt strings and turn
 * failed or blank results into a default, and writes are committed with apply(). The user and
 * enable_secure helpers fix those key names, and the trailing functions forward to the extensions
 * with the Context passed as an argument.
 */
package id.dorbedor.baseapp.ekstensions

import android.content.Context
import android.content.SharedPreferences
import app.prefs.AppPrefs
import com.scottyab.aescrypt.AESCrypt
import java.security.GeneralSecurityException

/*==========================================
 * Secure Preference Extension
 *
 * Digunakan untuk melakukan operasi
 * di SharedPreference.
 *==========================================*/
private fun decryptValue(value: String): String {
    // On GeneralSecurityException the result is an empty string, which the string readers then
    // replace with their own default.
    return try {
        AESCrypt.decrypt(AppPrefs.passwordPref, value)
    } catch (e: GeneralSecurityException) {
        ""
    }
}

fun Context.deleteFromPref(strKey: String) {
    val editor = this.pref().edit()
    editor.remove(encryptValue(strKey))
    editor.apply()
}

/**
 * A GeneralSecurityException yields an empty string, which is then used as the stored key or
 * value.
 */
private fun encryptValue(value: String): String {
    return try {
        AESCrypt.encrypt(AppPrefs.passwordPref, value)
    } catch (e: GeneralSecurityException) {
        ""
    }
}

fun Context.getBooleanFromPref(strKey: String): Boolean {
    val sharedPref = this.pref()
    return sharedPref.getBoolean(encryptValue(strKey), false)
}

fun Context.getPrefSecure(): Boolean {
    // Checking presence first gives the same false as the reader's default when the entry was
    // never written.
    return if (this.prefContains("enable_secure"))
        this.getBooleanFromPref("enable_secure")
    else {
        false
    }
}

fun Context.getPrefUser(): String {
    return if (this.prefContains("user")) {
        val sharedPref = this.pref()
        val result = sharedPref.getString(encryptValue("user"), "{}")
        // A missing entry, a failed decryption or blank text all come back as "{}", so a missing
        // or unreadable user reads as an empty JSON object.
        decryptValue(result ?: "{}").let {
            if (it.isNotEmpty() && !it.isBlank())
                it
            else
                "{}"
        }
    } else {
        "{}"
    }
}

fun Context.getStringFromPref(strKey: String): String {
    val sharedPref = this.pref()
    val result = sharedPref.getString(encryptValue(strKey), "")
    // Blank decrypted text, such as whitespace only, collapses to "", the same as a missing key or
    // a failed decryption.
    return decryptValue(result ?: "").let {
        if (it.isNotEmpty() && !it.isBlank())
            it
        else
            ""
    }
}

fun Context.pref(): SharedPreferences {
    return this.getSharedPreferences(AppPrefs.prefName, Context.MODE_PRIVATE)
}

fun Context.prefContains(strKey: String): Boolean {
    val sharedPref = this.pref()
    return sharedPref.contains(encryptValue(strKey))
}

fun Context.removePrefUser() {
    val editor = this.pref().edit()
    editor.remove(encryptValue("user"))
    editor.apply()
}

fun Context.saveToPref(strKey: String, value: Any?) {
    val editor = this.pref().edit()
    // Only String values are encrypted. Boolean, Float, Int and Long are stored as they are under
    // the encrypted key. Null or any other type, such as a Double, writes nothing, though apply()
    // still runs.
    value?.let {
        when (it) {
            is String -> editor.putString(encryptValue(strKey), encryptValue(it))
            is Boolean -> editor.putBoolean(encryptValue(strKey), it)
            is Float -> editor.putFloat(encryptValue(strKey), it)
            is Int -> editor.putInt(encryptValue(strKey), it)
            is Long -> editor.putLong(encryptValue(strKey), it)
        }
    }
    editor.apply()
}

fun Context.setPrefSecure(value: Boolean) {
    val editor = this.pref().edit()
    editor.putBoolean(encryptValue("enable_secure"), value)
    editor.apply()
}

fun Context.setPrefUser(user: String) {
    val editor = this.pref().edit()
    editor.putString(encryptValue("user"), encryptValue(user))
    editor.apply()
}

//region Names the callers use for the helpers above
fun isSecureEnabled(context: Context): Boolean = context.getPrefSecure()

fun setSecureEnabled(context: Context, value: Boolean) = context.setPrefSecure(value)

fun containsPref(context: Context, strKey: String): Boolean = context.prefContains(strKey)

fun getUserPref(context: Context): String = context.getPrefUser()

fun setUserPref(context: Context, user: String) = context.setPrefUser(user)

fun removeUserPref(context: Context) = context.removePrefUser()

fun removeFromPref(context: Context, strKey: String) = context.deleteFromPref(strKey)

@JvmName("saveToPrefOf")
fun saveToPref(context: Context, strKey: String, value: Any?) = context.saveToPref(strKey, value)

@JvmName("getStringFromPrefOf")
fun getStringFromPref(context: Context, strKey: String): String = context.getStringFromPref(strKey)

@JvmName("getBooleanFromPrefOf")
fun getBooleanFromPref(context: Context, strKey: String): Boolean = context.getBooleanFromPref(strKey)
//endregion
