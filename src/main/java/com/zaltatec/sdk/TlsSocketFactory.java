/*
 * Wraps the platform's default HTTPS socket factory so that every socket it creates has all
 * supported TLS protocol versions enabled. Each createSocket overload delegates and then passes
 * the result through enableProtocols; cipher suite queries pass straight through.
 */
package com.zaltatec.sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Captures whatever default factory is set when this instance is built; later changes to the
     * default do not affect it.
     */
    final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    private Socket enableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            // turn on every TLS protocol the socket supports
            String[] protocols = tlsProtocols(((SSLSocket) socket).getSupportedProtocols());
            // If the socket supports no TLS version, its enabled protocols stay as the delegate
            // set them.
            if (protocols.length > 0) {
                ((SSLSocket) socket).setEnabledProtocols(protocols);
            }
        }
        return socket;
    }

    /**
     * Keeps the entries that start with "TLS" (case-sensitive) in their original order; for
     * example, {"SSLv3", "TLSv1", "TLSv1.2"} gives {"TLSv1", "TLSv1.2"}. A null array or null
     * entries yield an empty result.
     */
    private static String[] tlsProtocols(String[] supported) {
        List<String> result = new ArrayList<String>();
        if (supported != null) {
            for (String protocol : supported) {
                if (protocol != null && protocol.startsWith("TLS")) {
                    result.add(protocol);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
