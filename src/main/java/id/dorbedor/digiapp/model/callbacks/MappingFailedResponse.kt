/*
 * Turns a failed API response into a user-facing StatusResponse and passes it to a
 * DelegateAPIFailed. It reads the "response" node of the JSON, puts its display message into the
 * status, and then branches on the status's error code. A 401 ends the session: it cancels the
 * APIClient's current call, clears and saves the stored token, and broadcasts a token-expired
 * intent. Every other code is reported with a message, and a BLOCKED body status replaces the
 * error code.
 */
package id.dorbedor.digiapp.model.callbacks

import android.content.Context
import app.prefs2.getUser
import app.prefs2.saveUser
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.StatusBroadcastReceiver
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.formatName
import id.dorbedor.digiapp.shared.supportclasses.getMessageDisplay
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiresto.R

class MappingFailedResponse(val context: Context, private val apiClient: APIClient){

    private val TAG = "MappingFailedResponse";

    /**
     * Changes statusResponse in place before passing it on, so the caller's object ends up holding
     * the final code and message.
     */
    fun validateResponse(
        response: JSON,
        statusResponse: StatusResponse,
        delegateAPIFailed: DelegateAPIFailed
    ) {
        val responseCode = statusResponse.errorCode
        val responseNode = response.getKey("response")
        val responseStatus = responseNode.getString("status")
        val responseDescription = context.getMessageDisplay(responseNode)
        statusResponse.message = responseDescription
        AppLogger.debug(TAG,"validateResponse-mappingFailedResponse, code: ${statusResponse.errorCode}, status: $responseStatus, message: $responseDescription")

        when (responseCode) {
            "401" -> {
                apiClient.cancelAPIRequestCall()
                AppLogger.debug(TAG,"validateResponse-mappingFailedResponse, UNAUTHORIZED")
                // An empty token means the session was already ended, so any further 401 returns
                // here without broadcasting again or calling the delegate.
                if (getUser(context).getToken().isEmpty()) {
                    return
                }
                apiClient.cancelAPIRequestCall()

                // Once the saved token is cleared, the next request sends an empty bearer token
                // and later 401s take the early return above.
                val newUser = getUser(context)
                newUser.setToken("")
                saveUser(context, newUser)

                statusResponse.errorCode = context.getStringRes(R.string.oops_title)
                statusResponse.message = context.getStringRes(R.string.alert_out_of_session)
                val intent = StatusBroadcastReceiver.newIntent(context, statusResponse.message, "id.dorbedor.digiapp.TOKEN_EXPIRED")
                context.sendBroadcast(intent)

                // Passes false here, unlike the other branch, because the session message is
                // carried in the broadcast instead.
                delegateAPIFailed.onFailed(false, statusResponse)
            }
            else -> {
                // A BLOCKED status in the body overrides the HTTP code. For example, a 403 whose
                // status is "blocked" is reported with errorCode BLOCKED.
                if (responseStatus.equals("BLOCKED", ignoreCase = true)) {
                    statusResponse.errorCode = "BLOCKED"
                }
                // The message falls back in order: the display message, then the formatted
                // response.message, then the generic failed-response string.
                if (statusResponse.message.isEmpty()) {
                    statusResponse.message = response.getKey(
                        "response"
                    ).getString(
                        "message"
                    ).formatName
                }
                if (statusResponse.message.isEmpty()) {
                    statusResponse.message =
                        context.getStringRes(R.string.error_message_failed_get_response)
                }
                delegateAPIFailed.onFailed(true, statusResponse)
            }
        }
    }
}
