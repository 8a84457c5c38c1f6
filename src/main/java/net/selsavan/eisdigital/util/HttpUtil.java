/*
 * Sends HTTP or HTTPS requests with form-encoded parameters and an optional bearer token, and
 * hands the caller either the response body or a string starting with "ERROR" instead of throwing.
 * The first call through send installs a process-wide default SSL socket factory, which trusts a
 * certificate bundled as a raw resource and falls back to the system trust store.
 * getUrlResponseMessage builds the same request but reports only "SUCCESS" or an error string.
 * hasError and isFailed let callers test those strings, and hasConnection checks network state.
 * All requests share the two static timeout fields.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selsavan.eislib.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;

public class HttpUtil {

    /**
     * One-time guard for trustHosts. It is set to true even when installing the factory failed,
     * because trustHosts catches its own exceptions, so the install is never retried.
     */
    private static boolean isTrustHostCalled = false;
    private final static String LOG_TAG = "EISDIG_HttpUtil";
    /**
     * Both timeouts are in milliseconds and apply to every request. They start at 0, which
     * HttpURLConnection treats as no timeout, so callers must assign them before the first
     * request.
     */
    public static int httpTimeoutConnect;
    public static int httpTimeoutRead;

    /**
     * @param params   Request parameters
     * @param urlPath  Request URL
     * @param reqType  POST, GET etc.
     * @param bearerId Our security token
     * @return Response from the server
     */
    public static String send(Context context, String urlPath, String reqType, Map<String, Object> params, String bearerId) {
        // The trust setup has to run before a connection is opened, because an HttpsURLConnection
        // takes the default socket factory in effect when it is created.
        if (!isTrustHostCalled) {
            trustHosts(context);
            isTrustHostCalled = true;
        }
        String data = HttpUtil.sendHttpCall(context, urlPath, reqType, params, bearerId);
        return data;
    }

    /**
     * @param params   Request parameters
     * @param urlPath  Request URL
     * @param reqType  POST, GET etc.
     * @param bearerId Our security token
     * @return Response from the server
     */
    private static String sendHttpCall(Context context, String urlPath, String reqType, Map<String, Object> params, String bearerId) {
        // The body stays "" only if the server answers with an empty body. Every failure path
        // overwrites it with an ERROR string.
        String data = "";
        int statusCode = 500;
        HttpURLConnection urlConnection = null;
        DataOutputStream wr = null;
        InputStream srvIStream = null;

        try {
            // Builds "key=value&..." in the map's iteration order. Only values are URL-encoded, so
            // {a:"x y", b:1} gives "a=x+y&b=1". A null value throws at toString and ends in the
            // generic catch.
            StringBuilder urlParamBuild = new StringBuilder();
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    urlParamBuild.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");
                }
                // Removes the trailing '&' added by the last loop pass. This runs only when the
                // map is non-empty, so the buffer always has at least one character here.
                urlParamBuild.deleteCharAt(urlParamBuild.length() - 1);
            }
            String urlParam = urlParamBuild.toString();
            URL url = null;
            // Only GET and POST produce a URL. With any other reqType, url stays null, the
            // protocol check below throws, and the generic catch returns "ERROR: " plus the
            // exception message.
            if (reqType.equalsIgnoreCase("GET")) {
                if (urlParam.length() == 0) {
                    url = new URL(urlPath);
                } else {
                    url = new URL(urlPath + "?" + urlParam);
                }
            }
            if (reqType.equalsIgnoreCase("POST")) {
                url = new URL(urlPath);
            }

            // The per-connection verifier overrides the default one for this connection only.
            // Plain http skips TLS entirely.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(new MyHostNameVerifier(url.getHost()));
                urlConnection = https;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            // The token goes into an authorization header with the "bearer " prefix. A null token
            // sends no header.
            if (bearerId != null) {
                urlConnection.setRequestProperty("authorization", "bearer " + bearerId);
            }
            urlConnection.setReadTimeout(httpTimeoutRead);
            urlConnection.setConnectTimeout(httpTimeoutConnect);
            urlConnection.setDoInput(true);

            // The POST body must be written before connect. getOutputStream itself opens the
            // connection, so the later connect call then does nothing. writeBytes keeps only the
            // low byte of each char, which is enough for the ASCII output of URLEncoder, but keys
            // are written as given.
            if (reqType.equalsIgnoreCase("POST")) {
                urlConnection.setDoOutput(true);
                if (urlParam.length() != 0) {
                    wr = new DataOutputStream(urlConnection.getOutputStream());
                    // Send request
                    wr.writeBytes(urlParam);
                    wr.flush();
                }
            }
            urlConnection.connect();

            // A 401 logs the user out but does not throw, so control still reaches getInputStream.
            // The listed 4xx and 5xx codes throw, so their message becomes the returned "ERROR:
            // ..." text.
            statusCode = urlConnection.getResponseCode();
            if (statusCode == 401) {
                Log.e(LOG_TAG, "ERROR: 401, Security error, force logout, Method: " + reqType + ", URL: " + urlPath);
                forceLogout(context);
            } else if (statusCode == 408) {
                throw new Exception("Session timeout");
            } else if (statusCode == 500) {
                throw new Exception("Server failed to process request");
            } else if (statusCode == 403) {
                throw new Exception("Security error");
            } else if (statusCode == 404) {
                throw new Exception("Page not found");
            }

            // HttpURLConnection's getInputStream throws IOException for status codes of 400 and
            // above. A 401, or any unlisted code such as 400, therefore ends as "ERROR: Unable to
            // connect server.".
            srvIStream = urlConnection.getInputStream();
            data = readResponse(srvIStream);

        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "ERROR: Invalid URL" + e + ", Method: " + reqType + ", URL: " + urlPath);
            data = "ERROR: Invalid URL";
        } catch (SocketTimeoutException e) {
            Log.e(LOG_TAG, "ERROR: Connection Timeout, too long waiting." + e + ", Method: " + reqType + ", URL: " + urlPath);
            data = "ERROR: Connection Timeout, too long waiting.";
        } catch (IOException e) {
            Log.e(LOG_TAG, "ERROR: Unable to connect server." + e + ", Method: " + reqType + ", URL: " + urlPath);
            data = "ERROR: Unable to connect server.";
        } catch (Exception e) {
            Log.e(LOG_TAG, e + ", Method: " + reqType + ", URL: " + urlPath);
            data = "ERROR: " + e.getMessage();
        } finally {
            try {
                if (wr != null)
                    wr.close();
                if (srvIStream != null)
                    srvIStream.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "" + ioe);
            }

        }
        return data;
    }

    /**
     * Uses the same request building as sendHttpCall but never reads the body. Unlike send, it
     * neither installs the trust setup nor logs out on 401; a 401 is reported as "Security error".
     * Any status not listed, including 3xx or 400, counts as "SUCCESS".
     */
    public static String getUrlResponseMessage(Context context, String urlPath, String reqType, Map<String, Object> params, String bearerId) {

        String message = "ERROR: Unable to connect server.";
        int statusCode = 500;
        HttpURLConnection urlConnection = null;
        DataOutputStream wr = null;

        try {
            StringBuilder urlParamBuild = new StringBuilder();
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    urlParamBuild.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");
                }
                urlParamBuild.deleteCharAt(urlParamBuild.length() - 1);
            }

            String urlParam = urlParamBuild.toString();
            URL url = null;
            if (reqType.equalsIgnoreCase("GET")) {
                if (urlParam.length() == 0) {
                    url = new URL(urlPath);
                } else {
                    url = new URL(urlPath + "?" + urlParam);
                }
            }
            if (reqType.equalsIgnoreCase("POST")) {
                url = new URL(urlPath);
            }

            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(new MyHostNameVerifier(url.getHost()));
                urlConnection = https;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            if (bearerId != null) {
                urlConnection.setRequestProperty("authorization", "bearer " + bearerId);
            }

            urlConnection.setReadTimeout(httpTimeoutRead);
            urlConnection.setConnectTimeout(httpTimeoutConnect);
            urlConnection.setDoInput(true);

            if (reqType.equalsIgnoreCase("POST")) {
                urlConnection.setDoOutput(true);
                if (urlParam.length() != 0) {
                    wr = new DataOutputStream(urlConnection.getOutputStream());
                    // Send request
                    wr.writeBytes(urlParam);
                    wr.flush();
                }
            }
            urlConnection.connect();

            statusCode = urlConnection.getResponseCode();
            if (statusCode == 401) {
                throw new Exception("Security error");
            } else if (statusCode == 408) {
                throw new Exception("Session timeout");
            } else if (statusCode == 500) {
                // This message also carries the method and URL, so the returned string for a 500
                // is longer than in sendHttpCall.
                throw new Exception("Server failed to process request, Method: " + reqType + ", URL: " + urlPath);
            } else if (statusCode == 403) {
                throw new Exception("Security error");
            } else if (statusCode == 404) {
                throw new Exception("Page not found");
            } else {
                message = "SUCCESS";
            }

        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "ERROR: Invalid URL" + e + ", Method: " + reqType + ", URL: " + urlPath);
            message = "ERROR: Invalid URL";
        } catch (SocketTimeoutException e) {
            Log.e(LOG_TAG, "ERROR: Connection Timeout, too long waiting." + e + ", Method: " + reqType + ", URL: " + urlPath);
            message = "ERROR: Connection Timeout, too long waiting.";
        } catch (IOException e) {
            Log.e(LOG_TAG, "ERROR: Unable to connect server." + e + ", Method: " + reqType + ", URL: " + urlPath);
            message = "ERROR: Unable to connect server.";
        } catch (Exception e) {
            Log.e(LOG_TAG, e + ", Method: " + reqType + ", URL: " + urlPath);
            message = "ERROR: " + e.getMessage();
        } finally {
            try {
                if (wr != null)
                    wr.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "" + ioe);
            }
        }
        return message;
    }

    /**
     * Exceptions from the logout call are printed and swallowed, so a failed logout never breaks
     * the request path that triggered it.
     */
    public static void forceLogout(Context context) {
        try {
            Log.e(LOG_TAG, "Force Logout");
            AppNavigatorLib.logout(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the body's lines without their terminators, so "a\nb" becomes "ab". The reader uses
     * the platform default charset, and the caller remains responsible for closing the stream.
     */
    public static String readResponse(InputStream in) throws IOException {
        InputStreamReader isReader = new InputStreamReader(in);
        BufferedReader respReader = new BufferedReader(isReader);
        StringBuilder responseBuilder = new StringBuilder();
        String inputLine;
        while ((inputLine = respReader.readLine()) != null)
            responseBuilder.append(inputLine);
        return responseBuilder.toString();
    }

    /**
     * Case-insensitive prefix test after trimming: "  Error: x" gives true and "ok" gives false. A
     * null subject counts as an error.
     */
    public static boolean hasError(String subject) {
        return (subject != null) ? subject.trim().toLowerCase().startsWith("error") : true;
    }

    /**
     * Same rule as hasError with the prefix "failed"; null also returns true.
     */
    public static boolean isFailed(String subject) {
        return (subject != null) ? subject.trim().toLowerCase().startsWith("failed") : true;
    }

    /**
     * A null manager is treated as connected. Otherwise Wi-Fi, then mobile, then the active
     * network are checked, and the first connected one returns true.
     */
    public static boolean hasConnection(ConnectivityManager connMgr) {
        if (connMgr == null) {
            return true;
        }

        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }

        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }

        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The verify method hands every check to the platform default hostname verifier, using the
     * hostname passed in by the connection.
     */
    static class MyHostNameVerifier implements HostnameVerifier {

        String hostName = null;

        public MyHostNameVerifier(String hostName) {
            this.hostName = hostName;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

    /**
     * https trust manager
     *
     * @param context with resource
     */
    public static void trustHosts(Context context) {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(HttpUtil.getSSLSocketFactory(context));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a TLS context whose trust starts from the single certificate in the raw resource. If
     * any step fails, it returns the current default factory, so installing it changes nothing.
     */
    private static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getResources().openRawResource(R.raw.eisdigital);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            // load(null, null) creates an empty in-memory keystore. It has to run before
            // setCertificateEntry, which fails on an uninitialised keystore.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager means no client certificate is offered. A null SecureRandom lets
            // the provider pick its own.
            sslContext.init(null, getWrappedTrustManagers(tmf.getTrustManagers()), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }

    /**
     * Only the first manager from the factory is wrapped, and it is cast to X509TrustManager. The
     * default PKIX factory on Android returns a single X509 manager.
     */
    private static TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    // Lists only the issuers from the bundled keystore, not the system ones.
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            originalTrustManager.checkClientTrusted(certs, authType);
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        }
                    }

                    // The bundled CA is tried first. The system store is consulted only when that
                    // check throws, and a chain rejected by both propagates the system manager's
                    // CertificateException, which fails the handshake.
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        try {
                            originalTrustManager.checkServerTrusted(certs, authType);
                        } catch (CertificateException e) {
                            // not issued by the bundled CA, fall back to the system trust store
                            TrustManagerFactory systemTmf;
                            try {
                                // init with a null KeyStore loads the platform's default trusted
                                // CAs. A setup failure is wrapped in CertificateException so the
                                // method keeps its declared exception type.
                                systemTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                systemTmf.init((KeyStore) null);
                            } catch (GeneralSecurityException gse) {
                                throw new CertificateException(gse);
                            }
                            ((X509TrustManager) systemTmf.getTrustManagers()[0]).checkServerTrusted(certs, authType);
                        }
                    }
                }
        };
    }
}
