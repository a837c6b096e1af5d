package app.prefs

/**
 * Holds the shared preference file name and key prefix as mutable statics, so any caller that
 * reassigns them changes them for everyone.
 */
interface AppPrefs {
    companion object PrefStore {
        var prefName: String = "dorbedor_app_pref"
        var prefPrefix: String = ""
    }
}
