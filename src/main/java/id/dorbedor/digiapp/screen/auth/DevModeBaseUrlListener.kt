/*
 * Handles a base URL picked in the dev-mode dialog: stores it in preferences, logs the stored
 * value read back, and confirms with a toast.
 */
package id.dorbedor.digiapp.screen.auth

import app.prefs2.getBaseUrl
import app.prefs2.setBaseURL
import id.dorbedor.baseapp.ekstensions.toastShort
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogDevModeListener

class DevModeBaseUrlListener(
    private val view: InputPinView
) : DialogDevModeListener {

    override fun onSelectedBaseUrl(selectedBaseUrl: String) {
        setBaseURL(view, selectedBaseUrl)
        // Logs the value read back from preferences, not the argument.
        AppLogger.log(
            "baseURL", getBaseUrl(
                view
            )
        )
        toastShort(view, "Success to change base_url into : $selectedBaseUrl")
    }
}
