/*
 * Installs a process-wide default TLS socket factory for HttpsURLConnection, and this trust
 * manager forwards every trust check to the platform's default X509 trust manager. The companion
 * builds that platform manager lazily on first use and caches a single HttpsTrustManager in
 * trustManagers. Each allowAllSSL call then wires that cached manager into a fresh SSLContext.
 */
package com.bradara.utilcode.manager

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate


import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class HttpsTrustManager : X509TrustManager {

    override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, authType: String) {
        platformTrustManager.checkClientTrusted(x509Certificates, authType)
    }

    override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, authType: String) {
        platformTrustManager.checkServerTrusted(x509Certificates, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return platformTrustManager.acceptedIssuers
    }

    companion object {

        private var trustManagers: Array<TrustManager>? = null

        /**
         * A null KeyStore makes the factory load the system's default trusted certificates;
         * first() throws if the factory yields no X509 manager.
         */
        private val platformTrustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        fun allowAllSSL() {

            if (trustManagers == null) {
                trustManagers = arrayOf(HttpsTrustManager())
            }

            var context: SSLContext? = null
            try {
                context = SSLContext.getInstance("TLS")
                if (context != null) {
                    context.init(null, trustManagers, SecureRandom())
                } else {
                    throw NullPointerException()
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }

            // A failed getInstance leaves context null and ends in a NullPointerException here,
            // because the catches above only log.
            if (context != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
            } else {
                throw NullPointerException()
            }
        }
    }
}
