/*
 * Builds a TLS socket factory whose trust manager runs no checks on client or server certificate
 * chains. The constructor creates the SSLContext once and keeps its factory. Every override then
 * only delegates to that factory, so sockets made through any overload use the same context.
 */
package ch.garrimex.tools.mail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSLSocketFactory over an SSLContext whose trust manager accepts every certificate chain.
 */
public class TrustAllSslSocketFactory extends SSLSocketFactory {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(TrustAllSslSocketFactory.class.getName());

    /**
     * Set once in the constructor and read by every override; cipher suites and sockets all come
     * from it.
     */
    private final SSLSocketFactory m_factory;

    public TrustAllSslSocketFactory() throws Exception {
        // Both check methods return without throwing, which is how an X509TrustManager accepts a
        // chain, so any certificate chain passes.
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array rather than null: no issuer is named when the peer asks which
                // authorities are accepted.
                return new X509Certificate[0];
            }
        };
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom let the context fall back to the installed
        // defaults for both.
        sslContext.init(null, new TrustManager[] { trustAll }, null);
        m_factory = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return m_factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return m_factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket; the caller connects it later, still under this factory's TLS
        // context.
        return m_factory.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over a socket that is already connected; with autoClose true, closing the TLS
        // socket also closes the one underneath.
        return m_factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return m_factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return m_factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return m_factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return m_factory.createSocket(address, port, localAddress, localPort);
    }
}
