/*
 * Records per-key "already shown" flags in private shared preferences named "intro", and offers
 * small null, zero and dp-to-pixel helpers. Callers reach ShowcaseSP through instance(), then read
 * a flag with getShowing or set it with show.
 */
package id.dorbedor.showcase

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.TypedValue

class ShowcaseUtils {

    class ShowcaseSP @SuppressLint("CommitPrefEdits") private constructor(appContext: Context) {
        private val SHARED_PREF_NAME = "intro"
        /**
         * Each instance() call builds one ShowcaseSP and returns the second one this lazy property
         * builds on first access.
         */
        private val sp: ShowcaseSP by lazy {
            ShowcaseSP(appContext)
        }
        private val sharedPreferences: SharedPreferences =
            appContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        private val editor: SharedPreferences.Editor = sharedPreferences.edit()
        fun getShowing(key: String): Boolean {
            // Keys that were never set read as false.
            return sharedPreferences.getBoolean(key, false)
        }

        fun show(key: String) {
            editor.putBoolean(key, true)
            // commit writes synchronously, so the flag is on disk when show returns.
            editor.commit()
        }

        companion object {
            fun instance(appContext: Context): ShowcaseSP {
                return ShowcaseSP(appContext).sp
            }
        }
    }

    companion object {

        fun isNull(o: Any?): Boolean {
            return o == null
        }

        fun isNonNull(o: Any?): Boolean {
            return o != null
        }

        fun isNotZero(f: Float): Boolean {
            return f != 0f
        }

        fun convertDpToPx(dp: Float): Float {
            // Uses system display metrics, so at density 2.0, 8dp returns 16px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics
            )
        }
    }
}
