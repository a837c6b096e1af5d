package id.dorbedor.digiapp.shared.supportclasses

import android.util.Log

/**
 * The app's log: every level writes to logcat under the caller's tag.
 */
object AppLogger {
    /**
     * Info level. debug and error map to Log.d and Log.e.
     */
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
