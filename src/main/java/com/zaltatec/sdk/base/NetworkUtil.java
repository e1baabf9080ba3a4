/*
 * Runs simple GET requests that return an ErrorInfo with the HTTP code and, on 200, the body text,
 * picking plain HTTP or HTTPS from the URL scheme. A plain request that fails with a cleartext
 * error is rewritten to HTTPS by toHttpsUrl, which also stores a USE_HTTP_OR_HTTPS flag through
 * GlobalSettingsUtil. requestHttps reads that flag to decide whether to build an SSLContext from a
 * bundled certificate asset named after the appid. Below API 21 a TlsSocketFactory is used for
 * HTTPS. The class also offers connection helpers and connectivity checks through
 * ConnectivityManager.
 */
package com.zaltatec.sdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zaltatec.sdk.TlsSocketFactory;
import com.zaltatec.sdk.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class NetworkUtil
{
    public final static String TAG = NetworkUtil.class.getSimpleName();

    public static ErrorInfo request(String url, Context context)
    {
        String appid;
        int pos = url.indexOf(".");
        if (url.contains("aishengji")) {
            appid = "aishengji";
        } else {
            appid = url.substring(pos + 1, pos + 5);
        }
        if (url.startsWith("https://")) {
            return requestHttps(url, context, appid);
        }
        return requestHttp(url, context, appid);
    }

    /**
     * @description HTTP请求(自动转https)
     *
     * @return ErrorInfo, code为-1表示未执行代码为异常，code为其它数字表示http请求的code，message为code等于200时的返回内容
     *
     */
    public static ErrorInfo requestHttp(String url, Context context, String appid)
    {
        ErrorInfo errorInfo = new ErrorInfo();
        // -1 stays in place when an exception occurs before the response code is read.
        errorInfo.code = -1;
        HttpURLConnection connection = null;
        try
        {
            URL mURL = new URL(url);
            connection = (HttpURLConnection) mURL.openConnection();
            connection.setRequestMethod("GET");
            // Only the connect timeout is set; reads keep the connection's default read timeout.
            connection.setConnectTimeout(60 * 1000);
            errorInfo.code = connection.getResponseCode();
            Logger.info(TAG, "responseCode=%d, url=%s", errorInfo.code, mURL);
            if(errorInfo.code == HttpURLConnection.HTTP_OK)
            {
                byte[] data = new byte[1024];
                int len;
                InputStream inStream = connection.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                while( (len = inStream.read(data)) != -1)
                {
                    outStream.write(data, 0, len);
                }
                // The body bytes are decoded with the platform default charset.
                errorInfo.message = new String(outStream.toByteArray());
                Logger.info(TAG, "response=%s", errorInfo.message);
                inStream.close();
                outStream.close();
            }
        }
        catch(Exception e)
        {
            Logger.info(TAG, "url=%s, e=%s", url, e.toString());
            // Only an exception whose text mentions cleartext triggers a rewrite to HTTPS and one
            // retry through requestHttps, and that result replaces errorInfo. Any other failure
            // keeps code at -1, or at the code already read if the failure came while reading the
            // body.
            if (e.toString().toLowerCase().contains("cleartext")) {
                url = toHttpsUrl(context, url);
                Logger.info(TAG, "reqHttp: change url to https");
                errorInfo = requestHttps(url, context, appid);
            } else {
                e.printStackTrace();
            }
        } finally {
            // finally runs after the HTTPS retry returns, so the first connection stays open until
            // the retry is done.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return errorInfo;
    }

    /**
     * Changes the scheme to https and swaps one host for another, chosen by the stored
     * SELECTED_AREA (2 or anything else). It records USE_HTTP_OR_HTTPS as 2 or 1, and requestHttps
     * uses the bundled certificate only when that value is 1.
     */
    private static String toHttpsUrl(Context context, String oldurl)
    {
        //将http转为https的Url
        String url;
        if (GlobalSettingsUtil.getInt2(context, "SELECTED_AREA", 0) == 2) {
            url = oldurl.replace("http://", "https://").replace("sdktw.loveota.net", "sdktwssl.loveota.net");
            GlobalSettingsUtil.setInt2(context, "USE_HTTP_OR_HTTPS", 2);
        } else {
            url = oldurl.replace("http://", "https://").replace(".loveota.com", ".lbota.com");
            GlobalSettingsUtil.setInt2(context, "USE_HTTP_OR_HTTPS", 1);
        }
        return url;
    }

    /**
     * For HTTPS connections, optionally installs a TlsSocketFactory and always sets a verifier
     * bound to the connection's own host. Plain HTTP connections are returned unchanged.
     */
    public static HttpURLConnection applySsl(HttpURLConnection conn, boolean applySSLSocket) {
        if (conn instanceof HttpsURLConnection) {
            if (applySSLSocket) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSocketFactory());
            }
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier(conn.getURL().getHost()));
        }
        return conn;
    }

    public static HttpURLConnection openConnection(URL url, Context context) throws IOException {
        // The protocol test compares against "https", the text before "://", which is the form
        // URL.getProtocol() returns. Below API 21, and except for hosts containing the given
        // domain suffix, a TlsSocketFactory is made the process-wide default. The instanceof check
        // keeps it from being installed again on each call.
        if (url.getProtocol().startsWith("https://".substring(0, "https://".indexOf("://")))
                && !url.getHost().contains(".smallpkg.com")
                && Build.VERSION.SDK_INT < 21
                && !(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof TlsSocketFactory))
        {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, HttpsURLConnection.getDefaultSSLSocketFactory().getClass().toString());
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (url.getProtocol().startsWith("https://".substring(0, "https://".indexOf("://")))) {
            // Below API 21 the factory is also set on this connection itself, which covers the
            // hosts excluded from the default swap.
            return applySsl(conn, Build.VERSION.SDK_INT < 21);
        }
        return conn;

    }

    /**
     * Accepts a session only when the peer host equals the host captured here and the platform
     * default verifier also accepts it, so this narrows the default check and never widens it.
     */
    private static HostnameVerifier hostnameVerifier(final String hostname) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession ss) {
                return hostname.equals(s) && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, ss);
            }
        };
    }

    /**
     * Reads the stream to its end in 4 KB chunks and leaves the stream open.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        return bos.toByteArray();
    }

    /**
     * XORs byte i with key byte i modulo the key length, cycling through the key; the output has
     * the same length as the input.
     */
    private static byte[] xorDecrypt(byte[] data) {
        byte[] xorKey = { 0x00, 0x00, 0x00 }; // asset key placeholder
        final byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ xorKey[i % xorKey.length]);
        }
        return result;
    }

    /**
     * @description HTTPS请求
     *
     * @return ErrorInfo, code为-1表示未执行代码为异常，code为其它数字表示http请求的code，message为code等于200时的返回内容
     *
     */
    public static ErrorInfo requestHttps(String url, Context context, String appid)
    {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.code = -1;
        HttpsURLConnection connection = null;
        try
        {
            URL mURL;
            // A stored value of 1 selects the bundled-certificate path; 0 (the default when
            // unset), 2 or any other value uses the platform trust store.
            int https_type = GlobalSettingsUtil.getInt2(context, "USE_HTTP_OR_HTTPS", 0);
            if (https_type==1) {
                //https, 自签名证书
                Logger.info(TAG, "reqHttps: HTTPS_SELF");
                final SSLContext sslContext = createSslContext(context, appid);
                if (sslContext == null)
                {
                    // createSslContext returns null when the certificate asset is missing or
                    // cannot be parsed. This exception is caught below, so the caller gets code
                    // -1.
                    throw new RuntimeException("Self Certificate Error");
                }
                else
                {
                    mURL = new URL(url);
                    connection = (HttpsURLConnection) mURL.openConnection();
                    connection.setSSLSocketFactory(sslContext.getSocketFactory());
                    connection.setHostnameVerifier(hostnameVerifier(mURL.getHost()));
                }
            } else {
                mURL = new URL(url);
                // For a non-https URL this cast throws ClassCastException, which is also caught
                // and leaves code at -1.
                connection = (HttpsURLConnection) mURL.openConnection();
                if (Build.VERSION.SDK_INT < 21) {
                    connection.setSSLSocketFactory(new TlsSocketFactory());
                }
            }
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            errorInfo.code = connection.getResponseCode();
            Logger.info(TAG, "responseCode=%d, url=%s", errorInfo.code, mURL);
            if(errorInfo.code == HttpURLConnection.HTTP_OK)
            {
                byte[] data = new byte[1024];
                int len;
                InputStream inStream = connection.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                while( (len = inStream.read(data)) != -1)
                {
                    outStream.write(data, 0, len);
                }
                errorInfo.message = new String(outStream.toByteArray());
                Logger.info(TAG, "response=%s", errorInfo.message);
                inStream.close();
                outStream.close();
            }
        }
        catch(Exception e)
        {
            Logger.info(TAG, "url=%s", url);
            Logger.error(TAG, e);
        }
        finally
        {
            if(connection != null)
            {
                connection.disconnect();
            }
        }
        return errorInfo;
    }

    private static InputStream toInputStream(byte[] certBytes) {
        return new ByteArrayInputStream(certBytes);
    }

    /**
     * Builds a TLS context whose trust managers accept only chains anchored at one certificate.
     * That certificate is read from the asset crt/<appid>.bin under a fixed folder and its bytes
     * are passed through xorDecrypt first. Any failure, such as a missing asset, bad certificate
     * bytes or an unavailable provider, is logged and yields null.
     */
    private static  SSLContext createSslContext(Context context, String appid){
        SSLContext sslContext = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getAssets().open("lebian/crt" + File.separator + appid + ".bin");
            byte[] in_b = xorDecrypt(readStream(caInput));
            InputStream bin = toInputStream(in_b);
            Logger.info(TAG, "getSSL: crt=" + "crt" + File.separator + appid + ".crt");
            Certificate ca = cf.generateCertificate(bin);
            bin.close();
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty in-memory key store, which must happen before
            // setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(keyStore, null);
            KeyManager[] keyManagers = kmf.getKeyManagers();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Asks for the AndroidOpenSSL provider by name; if it is not present, getInstance
            // throws and the method returns null.
            sslContext = SSLContext.getInstance("TLS", "AndroidOpenSSL");
            sslContext.init(keyManagers, trustManagers, null);
        } catch (Exception e) {
            Logger.info(TAG, "getSSL: " + e);
        }
        return sslContext;
    }

    /**
     * 判断当前设备是否连接了上网网络
     * @return true为已连网，false为未连网
     */
    public static boolean isConnected(Context context)
    {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the active network; getActiveNetworkInfo gives null when there is none,
        // which yields false.
        NetworkInfo info = conn.getActiveNetworkInfo();
        if(info != null && info.isConnected())
        {
            return true;
        }
        return false;
    }

    /**
     * 判断当前网络是否为wifi或以太网
     * @return true为连接了wifi或以太网，false其它
     */
    public static boolean isWifi(Context context)
    {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Ethernet counts the same as Wi-Fi here; mobile and any other connected type give false.
        if(info != null && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) )
        {
            return true;
        }
        return false;
    }
}
