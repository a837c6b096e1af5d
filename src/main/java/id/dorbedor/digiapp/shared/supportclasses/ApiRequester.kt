package id.dorbedor.digiapp.shared.supportclasses

import android.app.Activity
import app.prefs2.getBaseUrl
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.callbacks.APIClient
import id.dorbedor.digiapp.model.callbacks.ApiRequestCallback

/**
 * Reads one remote setting (force_update, customer_service, history_filter...) from the server's
 * config and hands its value to the listener on the main thread, unless the screen has closed.
 * Nothing is reported when the setting can't be read.
 */
class ApiRequester {

    interface ResponseListener {
        fun onResponse(jsonNode: JSON)
    }

    interface JsonCallback : ResponseListener

    fun request(activity: Activity, key: String, listener: ResponseListener) {
        val apiClient = APIClient(activity)
        // The key goes into the query unencoded, so it must already be URL-safe.
        apiClient.callRestAPI("${activity.getBaseUrl()}config?key=$key", null, apiClient.GET, object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                // The callback may arrive off the main thread. The result is posted to it and
                // dropped if the activity is finishing by then.
                activity.runOnUiThread {
                    if (!activity.isFinishing) listener.onResponse(responseBody.getKey("data"))
                }
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                // Failures are only logged, and the listener is never called.
                AppLogger.log("ApiRequester", "$key: ${statusResponse.errorCode}")
            }
        })
    }

    /**
     * This is the same as request.
     */
    fun fetch(activity: Activity, key: String, listener: ResponseListener) = request(activity, key, listener)
}
