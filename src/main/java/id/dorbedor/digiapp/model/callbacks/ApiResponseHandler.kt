/*
 * Checks a parsed API reply and reports the result through the DelegateAPIValidate callback it is
 * given. It reads code, status and a display message from the reply, then maps the code to valid
 * or not valid. Every path calls onValidate exactly once. A "401" code also calls logOut and
 * broadcasts a token-expired intent before the callback runs.
 */
package id.dorbedor.digiapp.model.callbacks

import android.content.Context
import app.prefs2.logOut
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.baseapp.ekstensions.hasJsonKey
import id.dorbedor.digiapp.screen.StatusBroadcastReceiver
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.getMessageDisplay
import org.json.JSONObject

/**
 * Handles raw API response validation and broadcast logic.
 */
class ApiResponseHandler(private val context: Context) {

    private val tag = "MappingSuccessResponse"

    fun handleResponse(
        json: eu.amirs.JSON,
        url: String,
        param: JSONObject,
        delegateAPIValidate: DelegateAPIValidate
    ) {
        val strResponse = json.toString()
        // The reply may come wrapped as {"response": {...}} or flat. In both cases code, status
        // and message are read from the inner object.
        val objectResponse = if (strResponse.hasJsonKey("response")) {
            json.getKey("response")
        } else {
            json
        }

        val responseCode = objectResponse.getString("code")
        val responseStatus = objectResponse.getString("status")
        val responseMessage = getMessageDisplay(context, objectResponse)

        // An empty or missing code counts as a failure and returns before the code mapping, so
        // nothing is logged for it.
        if (responseCode.isEmpty()) {
            delegateAPIValidate.onValidate(false, responseMessage)
            return
        }

        AppLogger.log(tag, "validateResponse, code: $responseCode, status: $responseStatus, message: $responseMessage")

        // Only the listed error codes report false. "401", "00" and any other code report true, so
        // an unknown code such as "05" falls to else and counts as valid.
        when (responseCode) {
            "99", "11", "12", "13", "14", "17", "404", "500" ->
                delegateAPIValidate.onValidate(false, responseMessage)

            "521", "522", "523", "524", "526", "527", "528", "529", "530", "531", "532" ->
                delegateAPIValidate.onValidate(false, responseMessage)

            "401" -> {
                // The session is cleared and receivers are told before the caller's callback runs.
                // The callback still gets true along with the server message.
                AppLogger.log(tag, "validateResponse, TOKEN_EXPIRED")
                context.logOut()
                context.sendBroadcast(
                    StatusBroadcastReceiver.newIntent(
                        context,
                        responseMessage,
                        "id.dorbedor.digiapp.TOKEN_EXPIRED"
                    )
                )
                delegateAPIValidate.onValidate(true, responseMessage)
            }

            "00" -> delegateAPIValidate.onValidate(true, responseMessage)

            else -> delegateAPIValidate.onValidate(true, responseMessage)
        }
    }
}
