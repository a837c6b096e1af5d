package id.dorbedor.digiapp.shared.supportclasses

import android.content.Context
import id.dorbedor.baseapp.supportclasses.TrustAllClientFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the app's HTTP client on the platform-trusting factory, with the given timeouts in
 * seconds and an optional interceptor.
 */
object HttpClientFactory {
    fun getOkHttpClient(
        context: Context,
        interceptor: Interceptor?,
        connectTimeout: Long,
        readTimeout: Long,
        writeTimeout: Long
    ): OkHttpClient {
        // All three timeouts are in seconds.
        val builder = TrustAllClientFactory().createClient().newBuilder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
        // A null interceptor adds nothing. A given one is added after any interceptors the base
        // client already has.
        interceptor?.let { builder.addInterceptor(it) }
        return builder.build()
    }
}
