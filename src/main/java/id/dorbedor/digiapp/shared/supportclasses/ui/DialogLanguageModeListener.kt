package id.dorbedor.digiapp.shared.supportclasses.ui

/**
 * Callback contract that reports a selected language as a plain string.
 */
interface DialogLanguageModeListener {
    fun onSelectedLanguage(language: String)
}
