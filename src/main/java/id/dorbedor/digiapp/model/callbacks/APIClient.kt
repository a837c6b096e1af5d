/*
 * Sends authenticated JSON requests over a shared OkHttp client and reports each outcome
 * asynchronously to an ApiRequestCallback. callRestAPI picks the HTTP verb from a method string,
 * adds a bearer token read from the stored user when the request is built, and enqueues the call.
 * The result arrives later on OkHttp's worker thread: onSuccess for status 200, and onFailure for
 * every other status and for network errors. The latest call is kept in currentCall so that
 * cancelAPIRequestCall can abort it, which means only the most recent request from this instance
 * can be cancelled.
 */
package id.dorbedor.digiapp.model.callbacks

import android.content.Context
import app.prefs2.getUser
import eu.amirs.JSON
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.HttpClientFactory
import id.dorbedor.digiresto.BuildConfig
import id.dorbedor.digiresto.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class APIClient(val context: Context) {

    /**
     * callRestAPI compares these method keys by equality, and any string other than these three is
     * sent as DELETE.
     */
    val GET = "get"
    val POST = "post"
    val PATCH = "patch"

    fun getGetMethod() = GET

    fun getPostMethod() = POST
    /**
     * Only the last enqueued call is held here, so starting a new request replaces the reference
     * and earlier calls can no longer be cancelled through this instance.
     */
    private var currentCall: Call? = null
    /**
     * Built once per APIClient, with three 120-second timeout values passed to the factory.
     */
    private val okHttpClient: OkHttpClient = HttpClientFactory.getOkHttpClient(
        context,
        null,
        120L,
        120L,
        120L
    )

    init {
        if (BuildConfig.FLAVOR == "dev") {
        }
    }

    /**
     * Builds the request for strMethod and enqueues it without blocking. jObjParameters is
     * serialized as the JSON body for POST and PATCH, and for the other methods it is used only in
     * failure logging. The delegate is called from OkHttp's callback thread, so any UI work in it
     * has to be posted to the main thread.
     */
    fun callRestAPI(
        url: String,
        jObjParameters: JSONObject?,
        strMethod: String,
        delegateAPIRequest: ApiRequestCallback
    ) {
        val request: Request
        // The token is read from stored preferences on every request, so a token cleared by
        // MappingFailedResponse applies from the next call.
        if (strMethod == GET) {
            request =
                Request.Builder().url(url)
                    .header(
                        "Authorization",
                        "Bearer " + getUser(
                            context
                        ).getToken()
                    )
                    .build()
        } else if (strMethod == POST) {
            request =
                Request.Builder()
                    .url(url)
                    .post(
                        jObjParameters.toString().toRequestBody(JSON_MEDIA_TYPE)
                    )
                    .header(
                        "Authorization",
                        "Bearer " + getUser(
                            context
                        ).getToken()
                    )
                    .build()
        } else if (strMethod == PATCH) {
            request =
                Request.Builder()
                    .url(url)
                    .patch(
                        buildRequestBody(jObjParameters.toString())
                    )
                    .header(
                        "Authorization",
                        "Bearer " + getUser(
                            context
                        ).getToken()
                    )
                    .build()
        } else {
            // Any method string that is not GET, POST or PATCH becomes a DELETE with no body.
            request =
                Request.Builder().url(url)
                    .delete()
                    .header(
                        "Authorization",
                        "Bearer " + getUser(
                            context
                        ).getToken()
                    )
                    .build()
        }

        currentCall = okHttpClient.newCall(request)
        currentCall!!.enqueue(object : Callback {
            // Reached for transport errors and for cancelled calls. The empty JSON object plus
            // isCancelBefore lets the delegate tell a cancellation apart from a real network
            // failure.
            override fun onFailure(call: Call, e: IOException) {
                // Logging is wrapped so that an exception while building the log text cannot stop
                // the delegate from being notified.
                try {
                    if (jObjParameters != null) {
                        AppLogger.debug(
                            "onServiceCall-onFailure",
                            "URL : " + url + ", Params : " + jObjParameters.toString() + ", call.isCanceled : " + call.isCanceled() + ",error : " + e
                        )
                    } else {
                        AppLogger.debug("onServiceCall-onFailure", "URL : $url")
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                val errorResult = JSON("{}")

                delegateAPIRequest.onFailure(
                    errorResult,
                    StatusResponse(
                        false,
                        context.resources.getString(R.string.error_message_failed_get_response),
                        isCancelBefore = call.isCanceled()
                    )
                )
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                AppLogger.debug("onServiceCall-onResponse", "sukses")
                val responseBody = response.body
                // This body is used only when OkHttp supplies no response body, so the delegate
                // still receives parseable JSON.
                var responseText: String? = "{ \"status\":\"ERROR\", \"description\":\"ERROR\"}"

                if (responseBody != null) {
                    // string() reads the whole body into memory, and the body can be consumed only
                    // once.
                    responseText = responseBody.string()
                }
                // Non-2xx codes go to onFailure with the response body and the status code as
                // text. For example, a 401 is passed as "401", which MappingFailedResponse
                // matches.
                if (!response.isSuccessful) {
                    AppLogger.debug("onServiceCall-onResponse", "onCallFailed")
                    delegateAPIRequest.onFailure(
                        JSON(responseText!!),
                        StatusResponse(
                            false,
                            response.code.toString()
                        )
                    )
                } else {
                    // Only exactly 200 counts as success, so other 2xx codes such as 201 or 204
                    // are reported through onFailure with their code.
                    if (response.code == 200) {
                        AppLogger.debug("onServiceCall-onResponse", "onCallSuccess")
                        delegateAPIRequest.onSuccess(
                            JSON(
                                responseText!!
                            )
                        )
                        responseBody?.close()
                    } else {
                        AppLogger.debug("onServiceCall-onResponse", "onCallFailed")
                        delegateAPIRequest.onFailure(
                            JSON(responseText!!),
                            StatusResponse(
                                false,
                                response.code.toString()
                            )
                        )
                    }
                }
            }
        })
    }

    private fun buildRequestBody(message: String): RequestBody {
        return message.toRequestBody(JSON_MEDIA_TYPE)
    }

    /**
     * Cancelling a call that has not completed makes OkHttp invoke onFailure with
     * call.isCanceled() true, so the delegate still gets a callback.
     */
    fun cancelAPIRequestCall() {
        if (currentCall != null) {
            currentCall!!.cancel()
        }
    }

    companion object {
        /**
         * The content type of every request body built in this class.
         */
        val JSON_MEDIA_TYPE: MediaType = ("application/json; charset=utf-8").toMediaType()
        val NORMAL_MEDIA_TYPE: MediaType = "application/x-www-form-urlencoded".toMediaType()
    }
}
