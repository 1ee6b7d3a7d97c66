package com.norlerel.sdk.conn;

import com.norlerel.sdk.logger.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TLSSocketFactory extends SSLSocketFactory {

    private static final String TAG = TLSSocketFactory.class
            .getSimpleName();

    /**
     * Internal SSL Socket Factory
     */
    private SSLSocketFactory internalSSLSocketFactory;

    /**
     * Class Constructor
     *
     * @throws KeyManagementException   KeyManagementException
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     */
    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new PubKeyManager()}, new SecureRandom());

        internalSSLSocketFactory = context.getSocketFactory();
    }

    /**
     * getDefaultCipherSuites
     *
     * @return strings
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return internalSSLSocketFactory.getDefaultCipherSuites();
    }

    /**
     * getSupportedCipherSuites
     *
     * @return strings
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

    /**
     * createSocket
     *
     * @param s         Socket
     * @param host      String
     * @param port      int
     * @param autoClose boolean
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
    }

    /**
     * createSocket
     *
     * @param host String
     * @param port int
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }

    /**
     * createSocket
     *
     * @param host       String
     * @param port       int
     * @param localHost  InetAddress
     * @param localPort  int
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }

    /**
     * createSocket
     *
     * @param host InetAddress
     * @param port int
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }

    /**
     * createSocket
     *
     * @param host         InetAddress
     * @param port         int
     * @param localAddress InetAddress
     * @param localPort    int
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localAddress, localPort));
    }

    /**
     * Enabling the TLS security parameters to socket.
     *
     * @param socket {@link Socket}
     * @return {@link Socket}
     */
    private Socket enableTLSOnSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            Log.v(TAG, "LocalFQDN/LocalIP:Port == " + socket.getLocalSocketAddress()
                    + " :: RemoteFQDN/RemoteIP:Port == " + socket.getRemoteSocketAddress());

            String[] protocols = ((SSLSocket) socket).getEnabledProtocols();

            /* Enabling TLS1.1 and TLS1.2 by adding */
            ((SSLSocket) socket).setEnabledProtocols(checkAndAddTLSv1_1Andv1_2(protocols));
        }
        return socket;
    }

    /**
     * This method placed for adding TLS1.1 & TLS1.2 manually incase this is not present
     *
     * @param enabledProtocols String[]
     * @return String[]
     */
    private String[] checkAndAddTLSv1_1Andv1_2(String[] enabledProtocols) {
        List<String> enabledProtocolsList = new ArrayList<>(Arrays.asList(enabledProtocols));
        boolean isTLSv1_1Present = false, isTLSv1_2Present = false;
        for (String currentProtocol : enabledProtocols) {
            if (currentProtocol.equals("TLSv1.1"))
                isTLSv1_1Present = true;
            if (currentProtocol.equals("TLSv1.2"))
                isTLSv1_2Present = true;
        }
        if (!isTLSv1_1Present)
            enabledProtocolsList.add("TLSv1.1");//Adding TLS1.1
        if (!isTLSv1_2Present)
            enabledProtocolsList.add("TLSv1.2");//Adding TLS1.2

        return enabledProtocolsList.toArray(new String[enabledProtocolsList.size()]);
    }
}
