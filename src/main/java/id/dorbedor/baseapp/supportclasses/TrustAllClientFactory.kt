/*
 * Builds an OkHttp client whose TLS socket factory comes from an SSLContext set up with
 * TrustAllManager. That wrapper passes every certificate check, and the accepted issuers, to the
 * platform's default X509 trust manager. Any failure during setup is rethrown unchecked.
 */
package id.dorbedor.baseapp.supportclasses

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * Creates an [OkHttpClient] that validates certificates and host names with the platform defaults.
 */
class TrustAllClientFactory {

    fun createClient(): OkHttpClient {
        try {
            // The same instance sets up the SSLContext and is handed to OkHttp, so both use the
            // same certificate checks.
            val trustAllCerts = arrayOf<TrustManager>(TrustAllManager())
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory

            val builder = OkHttpClient.Builder()
            // The cast holds because the element is a TrustAllManager, which implements
            // X509TrustManager.
            builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)

            return builder.build()
        }
        catch (cause: Exception) {
            // Checked setup errors, such as an unsupported protocol name or a failed init, are
            // rethrown as RuntimeException with the original as cause.
            throw RuntimeException(cause)
        }
    }



    class TrustAllManager : X509TrustManager {

        /**
         * Resolved once for each manager, when the manager is constructed.
         */
        private val delegate: X509TrustManager = platformTrustManager()

        private fun platformTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init(null as KeyStore?)
            // first() throws if no X509 trust manager is offered; inside createClient that becomes
            // a RuntimeException.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(x509Certificates: Array<out X509Certificate>?, s: String?) {
            // Certificates are validated by the platform's default trust manager
            delegate.checkClientTrusted(x509Certificates, s)
        }

        override fun checkServerTrusted(x509Certificates: Array<out X509Certificate>?, s: String?) {
            // Certificates are validated by the platform's default trust manager
            delegate.checkServerTrusted(x509Certificates, s)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return delegate.acceptedIssuers
        }
    }

}
