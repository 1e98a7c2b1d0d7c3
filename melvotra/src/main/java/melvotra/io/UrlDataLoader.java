/*
 * Opens a URL connection, follows HTTP 3xx redirects up to a fixed depth and reads the response
 * body as text. A given trust manager or hostname verifier is applied to every HTTPS connection in
 * the redirect chain before it connects; null leaves the platform defaults. BLIND_TRUST_MANAGER
 * and BLIND_HOSTNAME_VERIFIER are ready-made instances that accept every certificate and every
 * hostname. Callers use connectAndRead, or connect and then read the returned connection.
 */
package melvotra.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.stream.Collectors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Downloads data from URL. Handles https redirects and acceptance of any SSL certificate if requested.
 */
public class UrlDataLoader {
    public static final X509TrustManager BLIND_TRUST_MANAGER = new BlindTrustManager();
    public static final HostnameVerifier BLIND_HOSTNAME_VERIFIER = new BlindHostnameVerifier();

    private final URL url;
    private final X509TrustManager customTrustManager;
    private final HostnameVerifier customHostnameVerifier;

    public UrlDataLoader(URL url, HostnameVerifier customHostnameVerifier, X509TrustManager customTrustManager) {
        this.url = url;
        this.customHostnameVerifier = customHostnameVerifier;
        this.customTrustManager = customTrustManager;
    }

    /**
     * Recurses once per redirect with one fewer hop; started at 100 by connect, it opens at most
     * 100 connections, so the 100th redirect raises the IOException.
     */
    private URLConnection connectThroughToFinalDestination(URL url, int redirectsRemaining) throws IOException {
        if (redirectsRemaining <= 0) {
            throw new IOException("URL forwarding cycle detected - aborting connection: " + url.toString());
        }
        URLConnection conn = url.openConnection();
        if (conn instanceof HttpsURLConnection && customTrustManager != null) {
            //use the custom trust manager if one was given
            TrustManager[] trustAllCerts = new TrustManager[]{ customTrustManager };
            try {
                // A new TLS context per connection holding only the custom trust manager; the null
                // key managers and random source let SSLContext use its defaults.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                // If TLS setup fails, the trace is printed and the connection goes on with its
                // default socket factory.
                e.printStackTrace();
            }
        }

        if (conn instanceof HttpsURLConnection && customHostnameVerifier != null) {
            //use the custom hostname verifier if one was given
            try {
                ((HttpsURLConnection) conn).setHostnameVerifier(customHostnameVerifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        conn.connect();

        // Non-HTTP connections such as file URLs report 200, so they are never treated as
        // redirects.
        int respCode = getResponseCode(conn);
        // Every code from 300 to 399 counts as a redirect.
        if (299 < respCode && respCode < 400) {
            //follow the redirect to the new location
            String redirectUrl = conn.getHeaderField("Location");
            // Resolving against the current URL lets relative locations such as "/next" work.
            URL target = new URL(url, redirectUrl);
            // Only http and https targets are followed; any other protocol ends the chain with an
            // IOException.
            if (!"http".equalsIgnoreCase(target.getProtocol()) && !"https".equalsIgnoreCase(target.getProtocol())) {
                throw new IOException("Unsupported redirect protocol: " + target.getProtocol());
            }
            return connectThroughToFinalDestination(target, redirectsRemaining-1);
        }
        return conn;
    }

    public static int getResponseCode(URLConnection conn) throws IOException {
        if (conn instanceof HttpsURLConnection) {
            return ((HttpsURLConnection)conn).getResponseCode();
        } else if (conn instanceof HttpURLConnection) {
            return ((HttpURLConnection)conn).getResponseCode();
        }
        return 200;
    }

    public String connectAndRead() throws IOException {
        URLConnection conn = connect();
        return read(conn);
    }

    public URLConnection connect() throws IOException {
        return connectThroughToFinalDestination(url, 100);
    }

    public String read(URLConnection conn) throws IOException {

        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            // Lines are joined with "\n", so line endings become "\n" and there is no trailing
            // newline; the reader uses the platform default charset.
            return in.lines().collect(Collectors.joining("\n"));
        }
    }

    /** Accepts every certificate */
    private static class BlindTrustManager implements X509TrustManager {
        /**
         * An empty body throws nothing, so every client chain is accepted.
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        /**
         * An empty body throws nothing, so every server chain is accepted.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            // Advertises no accepted issuers.
            return new X509Certificate[0];
        }
    }

    /** Accepts every hostname */
    private static class BlindHostnameVerifier implements HostnameVerifier {
        /**
         * Every hostname is accepted.
         */
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
