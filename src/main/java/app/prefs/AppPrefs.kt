package app.prefs

/**
 * Holds the shared preference file name, key prefix and encryption password as mutable statics,
 * so any caller that reassigns them changes them for everyone.
 */
interface AppPrefs {
    companion object PrefStore {
        var prefName: String = "dorbedor_app_pref"
        var prefPrefix: String = ""
        var passwordPref: String = ""
    }
}
