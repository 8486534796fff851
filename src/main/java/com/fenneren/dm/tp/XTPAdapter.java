/*
 * Runs one device-management HTTP or HTTPS exchange over a raw socket and keeps the request and
 * response state in the shared static XTPHttpObj. Init fills that object from the stored server
 * URL and connection profile. Open holds wake and Wi-Fi locks and connects a plain socket, or a
 * TLS socket that goes through a CONNECT tunnel when a proxy is in use. Send writes a hand-built
 * request header followed by the body. Receive parses the status line and headers back into the
 * same object, then reads a fixed-length or chunked body. Close releases the locks and sockets;
 * the cookie and the connected and cancel flags are static and shared by every instance.
 */
package com.fenneren.dm.tp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.agent.XDMAppProtoNetInfo;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAdapter;
import com.fenneren.dm.db.file.XDBInfoConRef;
import com.fenneren.dm.db.file.XDBUrlInfo;
import com.fenneren.dm.eng.core.XDMHmacData;
import com.fenneren.dm.eng.core.XDMMem;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XTPInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Each instance owns its sockets, streams and locks, while g_HttpObj, the session cookie and the
 * status flags are static and shared by all instances.
 */
public class XTPAdapter implements XDMDefInterface, XDMInterface, XTPInterface, XEventInterface {
    /**
     * Number of body bytes that the last receive copied out: the parsed Content-Length, or the
     * total of all chunk sizes for a chunked body.
     */
    private int m_nHttpBodyLength;
    /**
     * Built in xtpAdpGetHttpInfo when proxy mode is chosen; xtpAdpOpen uses only its address, as
     * the connect target for plain HTTP.
     */
    private Proxy m_conProxy = null;
    /**
     * Holds the HMAC fields parsed from the last response's x-syncml-hmac header, or null when
     * that header was absent.
     */
    private XDMHmacData m_HMacData = null;    //Save the HMAC Data for this session

    /**
     * For plain HTTP this is the connection itself; for HTTPS through a proxy it is the tunnel
     * socket that m_SSLSocket is layered on.
     */
    private Socket m_Socket = null; // HTTP
    private SSLSocket m_SSLSocket = null;  // HTTPS
    private SSLContext m_SSLContext = null;
    private SSLSocketFactory m_SSLFactory = null;
    /**
     * Added to the TLS socket on open and removed again in xtpAdpClose.
     */
    private smltpHandshakeListener m_SSLListener = null;
    private InputStream m_Input = null;
    private OutputStream m_Output = null;
    /**
     * Scratch buffer that each header builder first sets to the request method;
     * xtpAdpHttpAppendHeader appends to it, so it needs that start value before any append.
     */
    private String m_szHttpHeaderData = null;
    /**
     * Set in xtpAdpGetHttpInfo from the connection profile; xtpAdpGetIsProxy forces it to false
     * whenever Wi-Fi is connected.
     */
    private boolean m_bIsProxyServer = true;
    private PowerManager.WakeLock m_WakeLock = null;
    private WifiManager.WifiLock m_WifiLock = null;

    /**
     * One request object for the whole process; every instance reads and writes it, and
     * xtpAdpCloseNetWork sets it back to null.
     */
    public static XTPHttpObj g_HttpObj = null;
    /**
     * Last Set-Cookie value that mentioned jsessionid. Because it is static it outlives single
     * adapters, until xtpAdpHttpCookieClear empties it.
     */
    private static String m_szCookie = null;

    private static boolean m_bUserCancel = false;
    private static boolean m_bIsConnected = false;

    /**
     * Sequence number used in WBXML dump file names; it increases once per file written.
     */
    private static int m_nHttpDebugCount = 0;
    /**
     * Starting size of the buffer for a chunked body, 5120 bytes; xtpAdpEnsureCapacity grows it
     * when chunks exceed it.
     */
    private final int RECEIVE_BUFFER_SIZE = 1024 * 5;

    /**
     * Creates the shared request object only when none exists, so a new adapter keeps the state of
     * the current session.
     */
    public XTPAdapter() {
        if (g_HttpObj == null) {
            g_HttpObj = new XTPHttpObj();
        }
    }

    /**
     * Recreates g_HttpObj if xtpAdpCloseNetWork cleared it, loads the proxy data, then resets all
     * request fields; any nonzero result from the reset becomes -1.
     */
    public int xtpAdpInit(int appId) {
        XDMDebug.XDM_DEBUG("xtpAdpInit");
        if (g_HttpObj == null) {
            g_HttpObj = new XTPHttpObj();
        }

        // 1. Get Proxy Used
        XDMService.xdmGetProxyData();

        // 2. Init Http Variable
        int ret = xtpAdpHttpInit(appId);
        if (ret != 0) {
            XDMDebug.XDM_DEBUG_EXCEPTION("xtpAdpHttpInit Fail!!");
            ret = -1;
        }
        return ret;
    }

    /**
     * The do/while(true) runs only once: each failure breaks out with its code, and success sets
     * the connected flag and returns XTP_RET_OK. nCheckTime, 60000 ms, is used both as the connect
     * timeout and as the TLS read timeout.
     */
    public int xtpAdpOpen(int appId) throws SocketTimeoutException {
        int nRet = XTP_RET_INIT_FAIL;
        int nCheckTime = 60000;

        // If g_HttpObj is missing, this step runs the full init, so open can be called without a
        // separate xtpAdpInit.
        do {
            if (g_HttpObj == null) {
                if (xtpAdpInit(appId) != 0) {
                    XDMDebug.XDM_DEBUG_EXCEPTION("xtpAdpInit Fail!!");
                    break;
                }
            }

            // The lock is not reference-counted, so the single release in xtpAdpClose frees it
            // however many times open ran; it is only created while the field is null.
            if (m_WakeLock == null) {
                PowerManager pm = (PowerManager) XDMApplication.xdmGetContext().getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    XDMDebug.XDM_DEBUG_EXCEPTION("PowerManager is null!!");
                    nRet = XTP_RET_CONNECTION_FAIL;
                    break;
                }

                m_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "wakeLock");
                m_WakeLock.setReferenceCounted(false);
                m_WakeLock.acquire();
            }

            // The Wi-Fi lock follows the same rule as the wake lock: created once, not
            // reference-counted, and released in xtpAdpClose.
            if (m_WifiLock == null) {
                WifiManager wifiManager = (WifiManager) XDMApplication.xdmGetContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    XDMDebug.XDM_DEBUG_EXCEPTION("WifiManager is null!!");
                    nRet = XTP_RET_CONNECTION_FAIL;
                    break;
                }

                m_WifiLock = wifiManager.createWifiLock("wifilock");
                m_WifiLock.setReferenceCounted(false);
                m_WifiLock.acquire();
            }

            // A user cancel is checked after both locks are taken, and those locks stay held until
            // xtpAdpClose releases them.
            if (xtpAdpGetUserCancel()) {
                nRet = XTP_RET_CONNECTION_FAIL;
                break;
            }

            // From here on, every exit path, failure or success, calls xtpNetConnEndTimer before
            // it leaves the loop.
            new XTPNetConnectTimer();

            if (g_HttpObj == null) {
                XDMDebug.XDM_DEBUG_EXCEPTION("xtpAdpInit Fail!!");
                nRet = XTP_RET_INIT_FAIL;
                break;
            }


            // In proxy mode the plain socket connects to the proxy instead of the server, and
            // xtpAdpSetHttpObj then stores the full URL as the request target.
            if (g_HttpObj.protocol == XTP_TYPE_HTTP) {
                try {
                    SocketAddress socketAddress = null;

                    if (xtpAdpGetIsProxy()) {
                        socketAddress = m_conProxy.address();
                    } else {
                        socketAddress = new InetSocketAddress(g_HttpObj.m_szServerAddr, g_HttpObj.nServerPort);
                    }

                    m_Socket = new Socket();
                    m_Socket.connect(socketAddress, nCheckTime);

                    // BufferedInputStream supports mark and reset, which the header and chunk
                    // readers depend on; a raw socket stream would make their reset throw.
                    m_Input = new BufferedInputStream(
                            m_Socket.getInputStream(), 4096);
                    m_Output = new BufferedOutputStream(
                            m_Socket.getOutputStream(), 1024);

                } catch (Exception e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    XTPNetConnectTimer.xtpNetConnEndTimer();
                    nRet = XTP_RET_CONNECTION_FAIL;
                    break;
                }

            } else if (g_HttpObj.protocol == XTP_TYPE_HTTPS) {

                try {
                    // Trust decisions go to XTPTrustManager, which wraps the platform's default
                    // X509 trust manager; any failure here ends the open as a connection failure.
                    m_SSLContext = SSLContext.getInstance("TLS");
                    if (m_SSLContext != null) {
                        m_SSLContext.init(null, new TrustManager[]{new XTPTrustManager(null)},
                                new SecureRandom());
                        m_SSLContext.getServerSessionContext().setSessionTimeout(60000);
                        m_SSLFactory = m_SSLContext.getSocketFactory();
                    }

                } catch (Exception e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION("HttpsConnection: failed to initialize the socket factory");
                    XTPNetConnectTimer.xtpNetConnEndTimer();
                    nRet = XTP_RET_CONNECTION_FAIL;
                    break;
                }

                String szSSLHost;
                int SSLPort;
                // Through a proxy, a plain socket first connects to the proxy and asks it for a
                // CONNECT tunnel. TLS is then layered on that socket with the real server host and
                // port, and autoClose is true, so closing the TLS socket also closes the tunnel.
                if (xtpAdpGetIsProxy()) {
                    m_Socket = new Socket();
                    String SSLPXHost = g_HttpObj.m_szProxyAddr;

                    int SSLPXPort = g_HttpObj.proxyPort;
                    szSSLHost = g_HttpObj.m_szServerAddr;
                    SSLPort = g_HttpObj.nServerPort;
                    try {
                        InetSocketAddress tunnelAddr = new InetSocketAddress(SSLPXHost, SSLPXPort);
                        m_Socket.connect(tunnelAddr, nCheckTime);

                        // The handshake swaps m_Input and m_Output to the tunnel's raw streams;
                        // they are replaced with TLS streams further down once the handshake
                        // succeeds.
                        nRet = xtpAdpTunnelHandshake(m_Socket, appId);
                        if (nRet != 0) {
                            XTPNetConnectTimer.xtpNetConnEndTimer();
                            nRet = XTP_RET_CONNECTION_FAIL;
                            break;
                        }

                        m_SSLSocket = (SSLSocket) m_SSLFactory.createSocket(m_Socket,
                                szSSLHost, SSLPort, true);
                        m_SSLSocket.setSoTimeout(nCheckTime);

                        m_SSLListener = new smltpHandshakeListener();
                        m_SSLSocket.addHandshakeCompletedListener(m_SSLListener);

                        // The handshake is started explicitly so that certificate errors show up
                        // here. The default hostname verifier then checks the session against the
                        // host name, and a mismatch is thrown so that the catch below treats it as
                        // a connection failure.
                        m_SSLSocket.startHandshake();
                        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(szSSLHost, m_SSLSocket.getSession())) {
                            throw new SSLPeerUnverifiedException("Host name mismatch");
                        }

                    } catch (Exception e) {
                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                        // Closing the TLS socket also closes the tunnel socket under it, because
                        // it was created with autoClose set.
                        try {
                            if (m_SSLSocket != null)
                                m_SSLSocket.close();

                        } catch (IOException e1) {
                            XDMDebug.XDM_DEBUG_EXCEPTION(e1.toString());
                        }
                        XTPNetConnectTimer.xtpNetConnEndTimer();
                        nRet = XTP_RET_CONNECTION_FAIL;
                        break;
                    }

                } else {
                    // Without a proxy, the factory makes an unconnected TLS socket, which then
                    // connects straight to the server with the same 60-second timeout.
                    szSSLHost = g_HttpObj.m_szServerAddr;
                    SSLPort = g_HttpObj.nServerPort;
                    try {
                        m_SSLSocket = (SSLSocket) m_SSLFactory.createSocket();
                        m_SSLSocket.connect(new InetSocketAddress(szSSLHost, SSLPort), nCheckTime);
                        m_SSLSocket.setSoTimeout(nCheckTime);

                        m_SSLListener = new smltpHandshakeListener();
                        m_SSLSocket.addHandshakeCompletedListener(m_SSLListener);

                        m_SSLSocket.startHandshake();
                        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(szSSLHost, m_SSLSocket.getSession())) {
                            throw new SSLPeerUnverifiedException("Host name mismatch");
                        }

                    } catch (Exception e) {
                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                        XTPNetConnectTimer.xtpNetConnEndTimer();
                        nRet = XTP_RET_CONNECTION_FAIL;
                        break;
                    }
                }

                // These buffered TLS streams replace any raw tunnel streams set during the proxy
                // handshake, so every later send and receive goes through TLS.
                try {
                    m_Input = new BufferedInputStream(
                            m_SSLSocket.getInputStream(), 4096);
                    m_Output = new BufferedOutputStream(
                            m_SSLSocket.getOutputStream(), 1024);

                } catch (Exception e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    XTPNetConnectTimer.xtpNetConnEndTimer();
                    nRet = XTP_RET_CONNECTION_FAIL;
                    break;

                }
            } else {
                // Any protocol value other than HTTP or HTTPS fails the open.
                XDMDebug.XDM_DEBUG_EXCEPTION("Other ProtocolType");
                XTPNetConnectTimer.xtpNetConnEndTimer();
                nRet = XTP_RET_CONNECTION_FAIL;
                break;
            }

            XTPNetConnectTimer.xtpNetConnEndTimer();
            xtpAdpSetIsConnected(true);
            nRet = XTP_RET_OK;
            break;

        } while (true);

        return nRet;
    }

    /**
     * Sends a CONNECT request to the proxy and reads its reply one byte at a time up to the first
     * empty line. Reading single bytes from the raw stream leaves every byte after that line
     * unread, for the TLS handshake that follows. Only the status line is kept, at most 200 bytes,
     * and success needs it to start with HTTP/1.1 200 or HTTP/1.0 200.
     */
    private int xtpAdpTunnelHandshake(Socket tunnel, int appid) throws IOException {
        int nRet = -1;
        String szMsg;
        String szReply;
        byte[] b;
        byte reply[];
        int replyLen;
        boolean headerDone; /* Done on first newline */
        int newlinesSeen;

        do {
            // A null or empty header, for example when g_HttpObj is null, leaves nRet at -1.
            szMsg = xtpAdpMakeSSLTunneling(appid);
            if (TextUtils.isEmpty(szMsg)) {
                break;
            }

            m_Output = tunnel.getOutputStream();
            try {
                b = szMsg.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                b = szMsg.getBytes();
            }

            m_Output.write(b);
            m_Output.flush();


            reply = new byte[200];
            replyLen = 0;
            newlinesSeen = 0;
            headerDone = false; /* Done on first newline */

            m_Input = tunnel.getInputStream();

            // Trace for "HTTP/1.1 200 OK\r\n\r\n": the status bytes are stored; the first LF sets
            // headerDone and newlinesSeen to 1; CR is skipped; the second LF makes it 2 and the
            // loop ends. Any other byte sets the count back to 0, so header lines sent by the
            // proxy are read past until an empty line.
            while (newlinesSeen < 2) {
                int i = m_Input.read();
                // End of stream before the empty line: the streams are closed, which also closes
                // the socket, and the open fails.
                if (i < 0) {
                    XDMDebug.XDM_DEBUG("Unable to tunnel");
                    try {
                        m_Input.close();
                        m_Output.close();
                    } catch (IOException e) {
                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    }

                    return XTP_RET_CONNECTION_FAIL;
                }
                if (i == '\n') {
                    headerDone = true;
                    ++newlinesSeen;
                } else if (i != '\r') {
                    newlinesSeen = 0;
                    if (!headerDone && replyLen < reply.length) {
                        reply[replyLen++] = (byte) i;
                    }
                }
            }

            try {
                szReply = new String(reply, 0, replyLen, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                szReply = new String(reply, 0, replyLen);
            }

            if (szReply.startsWith("HTTP/1.1 200")
                    || szReply.startsWith("HTTP/1.0 200")) {
                nRet = XTP_RET_OK;
            } else {
                XDMDebug.XDM_DEBUG_EXCEPTION("Unable to tunnel through Proxy");
                nRet = XTP_RET_CONNECTION_FAIL;
            }
            break;
        } while (true);


        return nRet;
    }

    /**
     * The first argument is the value and the second the header name: ("en", "Accept-Language")
     * appends "Accept-Language: en\r\n". An empty value adds nothing.
     */
    private void xtpAdpHttpAppendHeader(String szData1, String szData2) {

        do {
            if (TextUtils.isEmpty(szData1)) {
                break;
            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat(szData2);
            m_szHttpHeaderData = m_szHttpHeaderData.concat(": ");
            m_szHttpHeaderData = m_szHttpHeaderData.concat(szData1);
            m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");
            break;
        } while (true);


    }

    /**
     * Builds the request line "METHOD URI VERSION\r\n", then the headers in a fixed order, then
     * the empty line that ends the header. It returns null only when the open mode is empty.
     * Content-Length is always written, with 0 when there is no body.
     */
    private String xtpAdpHttpPsrMakeHeader(int conLength) {

        String szRetHttpHeaderData = null;
        String szServerHost = null;
        String szOpenMode = null;

        XDMDebug.XDM_DEBUG("xtpAdpHttpPsrMakeHeader");
        do {
            szOpenMode = xtpAdpGetHttpOpenMode();
            if (TextUtils.isEmpty(szOpenMode)) {
                break;
            }

            m_szHttpHeaderData = szOpenMode;

            // In proxy mode the stored URI is the full URL; otherwise it is the path that
            // xtpAdpSetHttpObj took from the URL.
            if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
                m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");
                m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szRequestUri);

            } else {
                XDMDebug.XDM_DEBUG("PATH is NULL. Checking the pHttpObj->pRequestUri");
            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpVersion)) {
                m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szHttpVersion);
            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

            xtpAdpHttpAppendHeader("no-store, private", "Cache-Control");

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpConnection)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpConnection, "Connection");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpUserAgent)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpUserAgent, "User-Agent");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpAccept)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpAccept, "Accept");
            }

            xtpAdpHttpAppendHeader("en", "Accept-Language");

            xtpAdpHttpAppendHeader("utf-8", "Accept-Charset");

            // Host always carries the port, for example "server:443", taken from the parsed server
            // URL.
            if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
                szServerHost = g_HttpObj.m_szServerAddr + ":" + String.valueOf(g_HttpObj.nServerPort);
                xtpAdpHttpAppendHeader(szServerHost, "Host");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpMimeType)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpMimeType, "Content-Type");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpcookie)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpcookie, "Cookie");
            }

            // A stored range "1000" becomes "Range: bytes=1000-", which asks for the rest of the
            // resource from byte 1000.
            if (!TextUtils.isEmpty(g_HttpObj.m_szContentRange)) {
                String szContent = "bytes=" + g_HttpObj.m_szContentRange + '-';
                xtpAdpHttpAppendHeader(szContent,
                        "Range");
            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat("Content-Length");
            m_szHttpHeaderData = m_szHttpHeaderData.concat(": ");
            m_szHttpHeaderData = m_szHttpHeaderData.concat(String.valueOf(conLength));
            m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

            // The HMAC header is used only once: it is cleared after being written, so a later
            // header carries it only if xtpAdpSetHttpObj sets it again.
            if (g_HttpObj.pHmacData != null && g_HttpObj.pHmacData.length != 0) {
                xtpAdpHttpAppendHeader(new String(g_HttpObj.pHmacData), "x-syncml-hmac");
                g_HttpObj.pHmacData = null;    //Clear Header Message Authentication data

            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

            szRetHttpHeaderData = m_szHttpHeaderData;
            // The log copy hides the request URI and the server address; the returned header is
            // left unchanged.
            String szHeaderlog = m_szHttpHeaderData;
            if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
                szHeaderlog = szHeaderlog.replace(g_HttpObj.m_szRequestUri, "####Hidden#####");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
                szHeaderlog = szHeaderlog.replace(g_HttpObj.m_szServerAddr, "####Hidden#####");
            }

            XDMDebug.XDM_DEBUG_PRIVATE("\r\n [_____Make Header_____]\r\n" + szHeaderlog);

            break;
        } while (true);

        return szRetHttpHeaderData;
    }

    /**
     * Content-Length comes from dataSize while the body written is all of pData, so the header is
     * only right when the two are equal. A null pData sends the header alone.
     */
    public int xtpAdpSendData(byte[] pData, int dataSize, int appId) throws SocketTimeoutException {
        int nRet = XTP_RET_OK;
        byte[] headbyte;
        String szHttpHeaderData;
        byte[] pSendBuffer = null;
        byte[] SendBuf;
        int SendDataLen = 0;
        int j = 0;

        XDMDebug.XDM_DEBUG("");
        do {
            if ((m_Output == null) || g_HttpObj == null) {
                nRet = XTP_RET_CONNECTION_FAIL;
                break;
            }

            // Nothing is read here. On a closed BufferedInputStream, reset throws IOException, so
            // a connection closed by xtpAdpClose is caught before any write.
            try {
                if (m_Input != null) {
                    m_Input.mark(1);
                    m_Input.reset();
                }
            } catch (IOException e) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                XTPNetSendTimer.xtpEndTimer();
                nRet = XTP_RET_SEND_FAIL;
                break;
            }

            if (pData != null) {
                pSendBuffer = pData;
                SendDataLen = pSendBuffer.length;
            }

            // This inner loop also runs once; its breaks carry nRet out, and the outer break
            // follows at once.
            do {
                if (g_HttpObj.protocol == XTP_TYPE_HTTP) {
                    try {
                        // Read timeout of 60 seconds, then the send timer starts; every exit path
                        // below ends that timer.
                        m_Socket.setSoTimeout(60000);
                        new XTPNetSendTimer();

                    } catch (SocketException e) {
                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                        XTPNetSendTimer.xtpEndTimer();
                        nRet = XTP_RET_SEND_FAIL;
                        break;
                    }

                    szHttpHeaderData = xtpAdpHttpPsrMakeHeader(dataSize);
                    if (TextUtils.isEmpty(szHttpHeaderData)) {
                        XDMDebug.XDM_DEBUG("pHttpHeaderData is null");
                        XTPNetSendTimer.xtpEndTimer();
                        nRet = XTP_RET_SEND_FAIL;
                        break;
                    }
                } else if (g_HttpObj.protocol == XTP_TYPE_HTTPS) {

                    try {
                        m_SSLSocket.setSoTimeout(60000);
                        new XTPNetSendTimer();

                    } catch (SocketException e) {
                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                        XTPNetSendTimer.xtpEndTimer();
                        nRet = XTP_RET_SEND_FAIL;
                        break;
                    }

                    // HTTPS through a proxy uses the tunnel-header builder, which puts Host right
                    // after the request line; the URI it writes is the full URL stored in proxy
                    // mode.
                    if (xtpAdpGetIsProxy()) {
                        szHttpHeaderData = xtpAdpHttpPsrMakeSslTunnelHeader(dataSize);
                        if (TextUtils.isEmpty(szHttpHeaderData)) {
                            XTPNetSendTimer.xtpEndTimer();
                            nRet = XTP_RET_SEND_FAIL;
                            break;
                        }
                    } else {
                        szHttpHeaderData = xtpAdpHttpPsrMakeHeader(dataSize);
                        if (TextUtils.isEmpty(szHttpHeaderData)) {
                            XTPNetSendTimer.xtpEndTimer();
                            nRet = XTP_RET_SEND_FAIL;
                            break;
                        }
                    }
                } else {
                    XDMDebug.XDM_DEBUG("Other ProtocolType");
                    XTPNetSendTimer.xtpEndTimer();
                    nRet = XTP_RET_HTTP_RES_FAIL;
                    break;
                }

                // The body is logged before the header is put in front of it, so a dump holds only
                // the WBXML payload.
                xtpAdpWBXMLLog(appId, pSendBuffer);
                // Example: a 180-byte header and a 500-byte body make a 680-byte SendBuf, with the
                // body copied in at offset 180.
                headbyte = szHttpHeaderData.getBytes();
                SendBuf = new byte[headbyte.length + SendDataLen];
                System.arraycopy(headbyte, 0, SendBuf, 0, headbyte.length);

                if (SendDataLen != 0 && pSendBuffer != null) {
                    System.arraycopy(pSendBuffer, 0, SendBuf, szHttpHeaderData.getBytes().length, SendDataLen);
                }

                int AllDataLen = SendBuf.length;

                OutputStream out = m_Output;

                // Write in packets of at most 256 bytes
                while (j != AllDataLen) {
                    int LastDataLen;
                    if (AllDataLen - j > 256) {
                        LastDataLen = 256;
                    } else {
                        LastDataLen = AllDataLen - j;
                    }

                    try {
                        out.write(SendBuf, j, LastDataLen);
                        j = j + LastDataLen;
                    } catch (IOException e) {
                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                        XTPNetSendTimer.xtpEndTimer();
                        nRet = XTP_RET_SEND_FAIL;

                        break;
                    }

                }
                if (j != AllDataLen) {
                    break;
                }

                // The flush is needed because the 1024-byte BufferedOutputStream still holds the
                // last bytes written.
                try {
                    out.flush();
                } catch (IOException e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    XTPNetSendTimer.xtpEndTimer();
                    nRet = XTP_RET_SEND_FAIL;
                    break;
                }

                XTPNetSendTimer.xtpEndTimer();
                break;

            } while (true);

            break;
        } while (true);

        return nRet;
    }

    /**
     * Points the shared request at the server URL with method CONNECT, an empty HMAC and no range,
     * then builds the CONNECT header. This overwrites the method, HMAC and range fields of
     * g_HttpObj. A null g_HttpObj raises NullPointerException, which becomes a null return.
     */
    public String xtpAdpMakeSSLTunneling(int appid) {
        String szServerHost = null;
        String szContentRange = "";
        String szHmacData = "";

        try {
            xtpAdpSetHttpObj(g_HttpObj.m_szServerURL, szHmacData, szContentRange, "CONNECT", appid, false);

        } catch (NullPointerException e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            szServerHost = null;
            return szServerHost;
        }
        szServerHost = xtpAdpHttpMakeSSLTunnelHeader();

        return szServerHost;
    }

    /**
     * The CONNECT request has no body, so Content-Length is 0.
     */
    public String xtpAdpHttpMakeSSLTunnelHeader() {

        g_HttpObj.nTunnelConnected = 2;
        return xtpAdpHttpPsrMakeSslTunnelHeader(0);
    }

    /**
     * Same header layout as xtpAdpHttpPsrMakeHeader, except that Host comes right after the
     * request line. For a CONNECT, the request target is the value that
     * XTPHttpUtil.xtpHttpParserServerAddrWithPort derives from the request URI, not the URI
     * itself. Returns null when the open mode is empty.
     */
    public String xtpAdpHttpPsrMakeSslTunnelHeader(int conLength) {

        String szOpenMode = null;
        String szRetHttpHeaderData = null;
        String szServerURL = null;

        XDMDebug.XDM_DEBUG("xtpHttpPsrMakeSslTunnelHeader");
        do {
            szOpenMode = xtpAdpGetHttpOpenMode();
            if (TextUtils.isEmpty(szOpenMode)) {
                break;
            }

            m_szHttpHeaderData = szOpenMode;

            // szOpenMode was just checked to be non-empty and is this same field, so the equals
            // call cannot hit null.
            if (g_HttpObj.m_szHttpOpenMode.equals("CONNECT")) {
                if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
                    m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");

                    szServerURL = XTPHttpUtil.xtpHttpParserServerAddrWithPort(g_HttpObj.m_szRequestUri);
                    m_szHttpHeaderData = m_szHttpHeaderData.concat(szServerURL);
                } else {
                    XDMDebug.XDM_DEBUG("PATH is NULL. Checking the pHttpObj->pRequestUri");
                }

                m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");

                if (!TextUtils.isEmpty(g_HttpObj.m_szHttpVersion)) {
                    m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szHttpVersion);
                }

                m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

                if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
                    String szServerHost = g_HttpObj.m_szServerAddr + ":" + String.valueOf(g_HttpObj.nServerPort);
                    xtpAdpHttpAppendHeader(szServerHost, "Host");
                }
            } else {
                if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
                    m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");
                    m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szRequestUri);
                } else {
                    XDMDebug.XDM_DEBUG("PATH is NULL. Checking the pHttpObj->pRequestUri");
                }

                m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");

                if (!TextUtils.isEmpty(g_HttpObj.m_szHttpVersion)) {
                    m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szHttpVersion);
                }

                m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

                if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
                    String szServerHost = g_HttpObj.m_szServerAddr + ":" + String.valueOf(g_HttpObj.nServerPort);
                    xtpAdpHttpAppendHeader(szServerHost, "Host");
                }

            }

            xtpAdpHttpAppendHeader("no-store, private", "Cache-Control");

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpConnection)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpConnection, "Connection");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpUserAgent)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpUserAgent, "User-Agent");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpAccept)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpAccept, "Accept");
            }

            xtpAdpHttpAppendHeader("en", "Accept-Language");

            xtpAdpHttpAppendHeader("utf-8", "Accept-Charset");

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpMimeType)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpMimeType, "Content-Type");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpcookie)) {
                xtpAdpHttpAppendHeader(g_HttpObj.m_szHttpcookie, "Cookie");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szContentRange)) {
                String szContent = "bytes=" + g_HttpObj.m_szContentRange + '-';
                xtpAdpHttpAppendHeader(szContent,
                        "Range");
            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat("Content-Length");
            m_szHttpHeaderData = m_szHttpHeaderData.concat(": ");
            m_szHttpHeaderData = m_szHttpHeaderData.concat(String.valueOf(conLength));
            m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

            if (g_HttpObj.pHmacData != null && g_HttpObj.pHmacData.length != 0) {
                xtpAdpHttpAppendHeader(new String(g_HttpObj.pHmacData), "x-syncml-hmac");
                g_HttpObj.pHmacData = null;    //Clear Header Message Authentication data
            }

            m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");

            szRetHttpHeaderData = m_szHttpHeaderData;
            String szHeaderlog = m_szHttpHeaderData;
            if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
                szHeaderlog = szHeaderlog.replace(g_HttpObj.m_szRequestUri, "####Hidden#####");
            }

            // The CONNECT target is also replaced in the log copy.
            if (!TextUtils.isEmpty(szServerURL)) {
                szHeaderlog = szHeaderlog.replace(szServerURL, "####Hidden#####");
            }

            if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
                szHeaderlog = szHeaderlog.replace(g_HttpObj.m_szServerAddr, "####Hidden#####");
            }

            XDMDebug.XDM_DEBUG_PRIVATE("\r\n [_____SSL Proxy Make Header_____]\r\n" + szHeaderlog);

            break;
        } while (true);

        return szRetHttpHeaderData;
    }

    /**
     * Parses the response header, rejects any status outside 200 to 299, works out the body
     * length, then reads the body into g_HttpObj.pReceiveBuffer and copies it into pData. A 503 or
     * any read failure returns XTP_RET_RECEIVE_FAIL; any other status outside 2xx returns
     * XTP_RET_HTTP_RES_FAIL.
     */
    public int xtpAdpReceiveData(ByteArrayOutputStream pData, int appId) throws SocketTimeoutException {
        InputStream in = m_Input;

        int nRet = -1;
        int bytesread = 0;
        int ContentBytesread = 0;
        int actual = 0;
        int nTemp = 0;

        XDMDebug.XDM_DEBUG("");
        do {
            if (in == null) {
                nRet = XTP_RET_CONNECTION_FAIL;
                break;
            }

            // Every protocol other than plain HTTP goes through the TLS socket here.
            if (g_HttpObj.protocol == XTP_TYPE_HTTP) {
                try {
                    m_Socket.setSoTimeout(60000);
                    new XTPNetRecvTimer();

                } catch (SocketException e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    XDMDebug.XDM_DEBUG("Time out");
                    XTPNetRecvTimer.xtpNetRecvEndTimer();
                    nRet = XTP_RET_RECEIVE_FAIL;
                    break;
                }
            } else {
                try {
                    m_SSLSocket.setSoTimeout(60000);
                    new XTPNetRecvTimer();
                } catch (SocketException e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    XDMDebug.XDM_DEBUG("Time out");
                    XTPNetRecvTimer.xtpNetRecvEndTimer();
                    nRet = XTP_RET_RECEIVE_FAIL;
                    break;
                }

            }

            // A parser result of -4, or a NumberFormatException from a bad Content-Length, both
            // end as RECEIVE_FAIL.
            try {
                nRet = xtpAdpHttpHeaderParser(in);
            } catch (Exception e) {
                nRet = XTP_RET_RECEIVE_FAIL;
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            }

            if (nRet != 0) {
                XTPNetRecvTimer.xtpNetRecvEndTimer();
                nRet = XTP_RET_RECEIVE_FAIL;
                break;
            }

            try {
                // 503 is kept apart as RECEIVE_FAIL with a retry note; any other status outside
                // 2xx, such as 404, gives HTTP_RES_FAIL.
                if ((g_HttpObj.nHttpReturnStatusValue < 200)
                        || (g_HttpObj.nHttpReturnStatusValue >= 300)) {
                    XTPNetRecvTimer.xtpNetRecvEndTimer();
                    if (g_HttpObj.nHttpReturnStatusValue == XTP_SERVICE_UNAVAILABLE_ERROR) {
                        XDMDebug.XDM_DEBUG("nHttpReturnStatusValue is 503, Retry");
                        nRet = XTP_RET_RECEIVE_FAIL;
                    } else {
                        nRet = XTP_RET_HTTP_RES_FAIL;
                    }
                    break;
                }

                // The parser stores 0 when Content-Length is missing. A non-chunked response with
                // no length takes it from Content-Range: "bytes 0-499/1000" gives 500. A chunked
                // body always ends up with length 0 here, and its real size comes from the chunks.
                if (g_HttpObj.nContentLength == 0
                        && g_HttpObj.nTransferCoding != 1) {
                    if (!TextUtils.isEmpty(g_HttpObj.m_szContentRange)) {
                        XDMDebug.XDM_DEBUG("Content-length 0, Content-Range Use");
                        g_HttpObj.nContentLength = xtpAdpHttpPsrGetContentLengthByRange(g_HttpObj.m_szContentRange);
                    }
                } else if (g_HttpObj.nContentLength == 0
                        || g_HttpObj.nContentLength == Integer.MAX_VALUE) {
                    g_HttpObj.nContentLength = 0;
                }

                if (g_HttpObj.nContentLength != 0 &&
                        g_HttpObj.nTransferCoding == XTP_CHUNKED) {
                    g_HttpObj.nContentLength = 0;
                }

                // A negative Content-Length counts as an empty body.
                if (g_HttpObj.nContentLength > 0) {
                    m_nHttpBodyLength = g_HttpObj.nContentLength;
                } else {
                    m_nHttpBodyLength = 0;
                }

                // Chunked bodies are read only when appId is 0. For any other appId,
                // m_nHttpBodyLength is 0, so pData is reset and nothing is copied into it.
                if (g_HttpObj.nTransferCoding == XTP_CHUNKED) {
                    XDMDebug.XDM_DEBUG("SYNCMLDM CHUNKED");
                    if (appId == 0) {
                        int chunkedlen = 0;
                        g_HttpObj.pReceiveBuffer = new byte[RECEIVE_BUFFER_SIZE];

                        do {
                            // Each pass reads a size line and then exactly that many bytes.
                            // xtpAdpHttpChunkedHeadRead then takes the CRLF that follows the data.
                            // A size of 0, or one that cannot be parsed, ends the loop.
                            chunkedlen = xtpAdpHttpPsrChunkSizeParsing(in);
                            if (chunkedlen <= 0) {
                                break;
                            }

                            XDMDebug.XDM_DEBUG("chunkedlen:" + chunkedlen);
                            g_HttpObj.pChunkBuffer = new byte[chunkedlen];
                            int nChunkRead = 0;
                            while (true) {
                                if (chunkedlen == nChunkRead) {
                                    xtpAdpHttpChunkedHeadRead(in);
                                    break;
                                }

                                actual = in.read(g_HttpObj.pChunkBuffer, nChunkRead,
                                        chunkedlen - nChunkRead);
                                if (actual > 0) {
                                    XDMDebug.XDM_DEBUG("ContentBytesread:" + ContentBytesread + " , actual :" + actual);
                                    // The bytes just read are copied out through a
                                    // ByteArrayInputStream and appended at ContentBytesread.
                                    // Example: chunks of 4096 and 2048 bytes need 6144 bytes, so
                                    // the 5120-byte buffer doubles to 10240.
                                    byte[] actualBuff = new byte[actual];
                                    ByteArrayInputStream aBuff = new ByteArrayInputStream(g_HttpObj.pChunkBuffer, nChunkRead, actual);
                                    try {
                                        aBuff.read(actualBuff);
                                    } catch (IOException e) {
                                        XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());

                                    } finally {
                                        if (aBuff != null) {
                                            try {
                                                aBuff.close();
                                            } catch (IOException e) {
                                                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                                            }
                                        }
                                    }

                                    g_HttpObj.pReceiveBuffer = xtpAdpEnsureCapacity(g_HttpObj.pReceiveBuffer, ContentBytesread + actualBuff.length);
                                    System.arraycopy(actualBuff, 0, g_HttpObj.pReceiveBuffer, ContentBytesread, actualBuff.length);
                                    ContentBytesread += actual;
                                    nChunkRead += actual;
                                } else if (actual < 0) {
                                    throw new IOException("Connection closed in chunked body");
                                }
                            }
                        } while (chunkedlen > 0);

                        // The buffer can be larger than the data, so only its first
                        // ContentBytesread bytes are handed to pData.
                        m_nHttpBodyLength = ContentBytesread;
                        XDMDebug.XDM_DEBUG("CHUNKED pHttpObj.pReceiveBuffer.length = "
                                + g_HttpObj.pReceiveBuffer.length);
                        XDMDebug.XDM_DEBUG("CHUNKED nHttpBodyLength = "
                                + m_nHttpBodyLength);
                    }
                    pData.reset();
                    if (m_nHttpBodyLength > 0) {
                        pData.write(g_HttpObj.pReceiveBuffer, 0, m_nHttpBodyLength);
                    }
                } else {
                    // Reads until the declared length is reached or the stream ends. A length of 0
                    // makes the condition false at once, so nothing is read. For Content-Length
                    // 1000, the buffer is made 1000 bytes on the first pass and filled by as many
                    // reads as it takes, for example 600 then 400.
                    while (ContentBytesread != m_nHttpBodyLength && actual != -1) {
                        if (m_nHttpBodyLength > 0) {
                            if (ContentBytesread == 0) {
                                g_HttpObj.pReceiveBuffer = new byte[m_nHttpBodyLength];
                            }
                            actual = in.read(g_HttpObj.pReceiveBuffer, ContentBytesread,
                                    m_nHttpBodyLength - ContentBytesread);
                        }

                        if (nTemp != 0) {
                            nTemp = 0;
                        }

                        bytesread += actual;
                        ContentBytesread += actual;
                    }

                    // A stream that ends before the declared length fails the receive instead of
                    // returning a short body.
                    if (actual == -1) {
                        throw new IOException("Connection closed before end of body");
                    }

                    pData.reset();
                    if (m_nHttpBodyLength > 0) {
                        pData.write(g_HttpObj.pReceiveBuffer, 0, m_nHttpBodyLength);
                    }
                }

            } catch (IOException e) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                XTPNetRecvTimer.xtpNetRecvEndTimer();
                nRet = XTP_RET_RECEIVE_FAIL;
                break;
            }


            xtpAdpWBXMLLog(appId, g_HttpObj.pReceiveBuffer);
            XTPNetRecvTimer.xtpNetRecvEndTimer();

            // The received Connection value overwrites the request field that the next header
            // sends. "Close" shuts the connection, releasing the locks too. "Keep-Alive" keeps it
            // open. A missing header is treated as Keep-Alive and stored as such.
            if (!TextUtils.isEmpty(g_HttpObj.m_szHttpConnection)
                    && g_HttpObj.m_szHttpConnection.equalsIgnoreCase("Close")) {
                XDMDebug.XDM_DEBUG("_______HTTP_CONNECTION_TYPE_CLOSE MODE_______");
                g_HttpObj.nHttpConnection = 1;
                xtpAdpClose();

            } else if (!TextUtils.isEmpty(g_HttpObj.m_szHttpConnection)
                    && g_HttpObj.m_szHttpConnection.equalsIgnoreCase("Keep-Alive")) {

                g_HttpObj.nHttpConnection = 2;
            } else {

                XDMDebug.XDM_DEBUG("_______HTTP_CONNECTION_TYPE_NONE MODE_______");
                g_HttpObj.nHttpConnection = 2;
                g_HttpObj.m_szHttpConnection = "Keep-Alive";
            }

            nRet = XTP_RET_OK;
            break;
        } while (true);

        return nRet;
    }

    /**
     * Releases both locks first, then closes the streams and sockets. Sockets are closed only
     * while g_HttpObj is non-null, so after xtpAdpCloseNetWork only the locks are released. An
     * exception skips the closes that remain, but the connected flag is still cleared.
     */
    public void xtpAdpClose() {
        XDMDebug.XDM_DEBUG("");
        if (m_WakeLock != null) {
            m_WakeLock.release();
            m_WakeLock = null;
        }

        if (m_WifiLock != null) {
            m_WifiLock.release();
            m_WifiLock = null;
        }

        // Closing the streams before the sockets also flushes anything the buffered output still
        // holds.
        if (g_HttpObj != null) {
            try {
                if (m_Input != null) {
                    m_Input.close();

                }
                if (m_Output != null) {
                    m_Output.close();

                }
                if (m_Socket != null) {
                    m_Socket.close();
                }

                if (m_SSLSocket != null) {
                    if (m_SSLListener != null) {
                        m_SSLSocket.removeHandshakeCompletedListener(m_SSLListener);
                        m_SSLListener = null;
                    }
                    m_SSLSocket.close();
                }

                if (m_SSLFactory != null) {
                    m_SSLFactory = null;
                }

                if (m_SSLContext != null) {
                    m_SSLContext = null;

                }

            } catch (Exception e) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            }
            xtpAdpSetIsConnected(false);
        }
    }

    /**
     * Resets every request field of the shared object. protocol first comes from the stored
     * connect type and is then replaced, from the URL scheme, by xtpAdpGetHttpInfo. Only appId 0
     * gets the Keep-Alive and SyncML DM WBXML MIME and Accept values; other appIds keep whatever
     * those fields held before.
     */
    private int xtpAdpHttpInit(int appId) {
        int nRet = 0;
        g_HttpObj.appId = appId;
        g_HttpObj.protocol = 0;
        g_HttpObj.AppSockfd = -1;
        g_HttpObj.Networkstatus = 1;
        g_HttpObj.bHttpBufferAlloc = false;
        g_HttpObj.bHttpHeaderParser = false;
        g_HttpObj.nContentLength = -1;
        g_HttpObj.nHeaderLength = -1;
        g_HttpObj.hProtocol = -1;
        g_HttpObj.httpObjUseable = true;
        g_HttpObj.nHttpReturnStatusValue = 0;
        g_HttpObj.dnsQueryRetryCount = 0;
        g_HttpObj.nTimerID = 0;
        g_HttpObj.nTimerWaitCounter = 0;
        g_HttpObj.nTimerUsed = false;
        g_HttpObj.pHmacData = null;
        g_HttpObj.cServerType = 2;
        g_HttpObj.nComingRemoteClose = false;
        g_HttpObj.nTunnelMode = 0;
        g_HttpObj.nTunnelConnected = 0;
        g_HttpObj.m_szHttpOpenMode = "POST";
        g_HttpObj.m_szHttpVersion = "HTTP/1.1";
        g_HttpObj.m_szHttpHost = null;
        g_HttpObj.m_szRequestUri = null;
        g_HttpObj.m_szContentRange = null;
        g_HttpObj.nTransferCoding = -1;
        g_HttpObj.protocol = XDBAdapter.xdbGetConnectType();

        if ((appId == 0)) {
            g_HttpObj.nHttpConnection = 2;
            g_HttpObj.m_szHttpConnection = "Keep-Alive";
            g_HttpObj.m_szHttpMimeType = "application/vnd.syncml.dm+wbxml";
            g_HttpObj.m_szHttpAccept = "application/vnd.syncml.dm+wbxml";
        }

        g_HttpObj.m_szHttpUserAgent = XDMDevinfAdapter.xdmDevAdpGetHttpUserAgent();
        nRet = xtpAdpGetHttpInfo(appId);

        // Tunnel mode depends on the protocol value and the proxy flag, and the flag is read after
        // xtpAdpGetHttpInfo has set it.
        if (g_HttpObj.protocol == 1 && xtpAdpGetIsProxy()) {
            XDMDebug.XDM_DEBUG("XTP_SSL_TUNNEL_MODE_ACTIVE");
            g_HttpObj.nTunnelMode = 3;

        } else if (g_HttpObj.protocol == 1 && !xtpAdpGetIsProxy()) {
            XDMDebug.XDM_DEBUG("XTP_SSL_TUNNEL_MODE_DEACTIVE");
            g_HttpObj.nTunnelMode = 2;
        }

        return nRet;
    }


    /**
     * Reads the server URL and connection profile from the database, chooses proxy mode, and
     * parses the URL into address, port and protocol. It returns -1 when the URL is empty, the
     * profile is missing, or any step throws.
     */
    private int xtpAdpGetHttpInfo(int appId) {
        int nRet = 0;

        do {
            if (g_HttpObj == null) {
                nRet = -1;
                break;
            }

            g_HttpObj.appId = appId;
            XDBInfoConRef Conref;
            String szProxyAddress;
            String szServerURL = XDB.xdbGetServerUrl();

            if (TextUtils.isEmpty(szServerURL)) {
                XDMDebug.XDM_DEBUG_EXCEPTION("ServerURL is null!!");
                nRet = -1;
                break;
            }

            do {
                Conref = new XDBInfoConRef();
                Conref = XDB.xdbGetConRef();

                if (Conref == null) {
                    XDMDebug.XDM_DEBUG_EXCEPTION("Get Conref from DB is failed");
                    nRet = -1;
                    break;
                }

                String szSaleCode = XDMDevinfAdapter.xdmDevAdpGetSalesCode();
                try {
                    //Proxy Address
                    if (TextUtils.isEmpty(Conref.PX.Addr) || Conref.PX.Addr.contains("0.0.0.0")
                            || Conref.PX.Addr.startsWith("192.168.") || "CTC".equals(szSaleCode)) {
                        Conref.bProxyUse = false;
                        xtpAdpSetIsProxy(false);
                    } else {
                        XDMDebug.XDM_DEBUG("Proxy Mode");
                        Conref.bProxyUse = true;
                        xtpAdpSetIsProxy(true);

                        szProxyAddress = "http://";
                        szProxyAddress = szProxyAddress
                                .concat(Conref.PX.Addr)
                                .concat(":");
                        szProxyAddress.concat(String.valueOf(Conref.PX.nPortNbr));

                        m_conProxy = new Proxy(
                                Proxy.Type.HTTP,
                                new InetSocketAddress(Conref.PX.Addr, Conref.PX.nPortNbr));
                    }

                    // The scheme of the URL decides the protocol, replacing the value set from the
                    // database during init.
                    XDBUrlInfo parser = XTPHttpUtil.xtpURLParser(szServerURL);
                    g_HttpObj.m_szServerURL = parser.pURL;
                    g_HttpObj.m_szServerAddr = parser.pAddress;
                    g_HttpObj.nServerPort = parser.nPort;

                    g_HttpObj.isServerInfo = true;
                    g_HttpObj.protocol = XTPHttpUtil.xtpHttpGetConnectType(szServerURL);

                    // This reads through the getter, so a Wi-Fi connection leaves the proxy
                    // address fields unset even when the profile has a proxy.
                    if (xtpAdpGetIsProxy()) {
                        g_HttpObj.m_szProxyAddr = Conref.PX.Addr;
                        g_HttpObj.m_szProxyIP = Conref.PX.Addr;
                        g_HttpObj.proxyPort = Conref.PX.nPortNbr;
                    }

                } catch (Exception e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    nRet = -1;
                    break;
                }
                break;
            } while (true);

            break;
        } while (true);

        return nRet;
    }

    /**
     * Stores the target, HMAC, method, range and download mode of the next request. For appId 0, a
     * URL whose scheme, host or port differ from the stored server is saved to the database
     * instead, with the query cut off, and 7 is returned without updating the request. It returns
     * -1 when there is no request object or no stored address.
     */
    public int xtpAdpSetHttpObj(String szRequest, String szHmacData, String szContentRange, String szHttpOpenMode, int appId, boolean nDownloadMode) {
        int nRet = 0;
        String szAddressOrg = null;
        int nPortOrg = 0;

        do {
            if (g_HttpObj == null) {
                nRet = -1;
                break;
            }

            if (!TextUtils.isEmpty(szRequest)) {
                if (appId == 0) {
                    XDBUrlInfo parser = XTPHttpUtil.xtpURLParser(szRequest);
                    int nSrcType = XDBAdapter.xdbGetConnectType();
                    int nDstType = XTPHttpUtil.xtpHttpExchangeProtocolType(parser.pProtocol);

                    szAddressOrg = XDB.xdbGetServerAddress();
                    nPortOrg = XDB.xdbGetServerPort();
                    if (TextUtils.isEmpty(szAddressOrg)) {
                        XDMDebug.XDM_DEBUG("AddressOrg is null");
                        nRet = -1;
                        break;
                    }

                    // Example: the stored server is https on port 443 and the request is http on
                    // port 80; the types differ, so the new server data is saved and 7 is
                    // returned.
                    if ((nSrcType != nDstType)
                            || (szAddressOrg.compareTo(parser.pAddress) != 0)
                            || (nPortOrg != parser.nPort)) {
                        String szURL;
                        // Only a '?' after the first character cuts the URL: "a/b?x=1" is stored
                        // as "a/b".
                        int firstQuestion = szRequest.indexOf('?');
                        if (firstQuestion > 0) {
                            szURL = szRequest.substring(0, firstQuestion);
                        } else {
                            szURL = szRequest;
                        }

                        if(!szURL.isEmpty()) {
                            XDB.xdbSetServerUrl(szURL);
                        }

                        XDB.xdbSetServerAddress(parser.pAddress);
                        XDB.xdbSetServerPort(parser.nPort);
                        XDB.xdbSetServerProtocol(parser.pProtocol);

                        nRet = 7;
                        break;
                    }

                    if (!TextUtils.isEmpty(m_szCookie)) {
                        g_HttpObj.m_szHttpcookie = m_szCookie;
                    }
                }

                // A proxy needs the full URL as the request target, while a direct connection
                // sends just the path.
                if (xtpAdpGetIsProxy()) {
                    g_HttpObj.m_szRequestUri = szRequest;
                } else {
                    g_HttpObj.m_szRequestUri = XTPHttpUtil.xtpHttpParsePath(szRequest);
                }
            }

            // An empty HMAC string clears the field, so the next header has no x-syncml-hmac line.
            if (!TextUtils.isEmpty(szHmacData)) {
                if (g_HttpObj.pHmacData == null) {
                    g_HttpObj.pHmacData = new byte[szHmacData.length()];
                }

                g_HttpObj.pHmacData = szHmacData.getBytes();
            } else {
                g_HttpObj.pHmacData = null;
            }

            // An empty method is stored as null, which makes both header builders return null and
            // the send fail.
            if (!TextUtils.isEmpty(szHttpOpenMode)) {
                g_HttpObj.m_szHttpOpenMode = szHttpOpenMode;
            } else {
                g_HttpObj.m_szHttpOpenMode = null;
            }

            if (!TextUtils.isEmpty(szContentRange)) {
                g_HttpObj.m_szContentRange = szContentRange;
            } else {
                g_HttpObj.m_szContentRange = null;
            }

            if (nDownloadMode) {
                g_HttpObj.nDownloadMode = nDownloadMode;
            } else {
                g_HttpObj.nDownloadMode = false;
            }
            break;
        } while (true);

        return nRet;
    }

    /**
     * Reads one line, stopping at CR, LF, NUL or end of stream, and takes the LF that follows a
     * CR. It returns null at end of stream before any byte or on an error, and "" for an empty
     * line. It relies on mark and reset, so the stream must support mark, as BufferedInputStream
     * does.
     */
    private String xtpAdpHttpHeadRead(InputStream in) {
        int c = 0;
        StringBuffer data = new StringBuffer("");
        try {
            in.mark(1);
            if (in.read() == -1) {
                return null;
            }
            in.reset();

            do {
                c = in.read();
                if (c < 0 || c == 0 || c == '\n' || c == '\r') {
                    break;
                }
                data.append((char) c);

            } while (true);

            if (c == '\r') {
                in.mark(1);
                if (in.read() != '\n') {
                    in.reset();
                }
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            return null;
        }

        return data.toString();
    }

    /**
     * Reads the status line, then header lines up to the first empty one, and stores the parsed
     * values in g_HttpObj. It returns 0, or -4 when no status line arrives or its code is not a
     * number. A bad Content-Length value throws NumberFormatException to the caller.
     */
    private int xtpAdpHttpHeaderParser(InputStream in) {

        int i = 0;
        int pos = -1;
        int nContentLen = 0;
        String szHost = null;
        String szData = null;
        String nConnection = null;
        StringBuffer header = new StringBuffer("");
        String szHmac = "";
        String szEncoding = "";
        String szContentrange = "";

        XDMDebug.XDM_DEBUG("");
        do {
            szData = xtpAdpHttpHeadRead(in);
            // One empty line before the status line is allowed, for example a CRLF left after the
            // previous body.
            if (TextUtils.isEmpty(szData)) {
                szData = xtpAdpHttpHeadRead(in);
                if (TextUtils.isEmpty(szData)) {
                    XDMDebug.XDM_DEBUG("data is null ");
                    i = -4;
                    break;
                }
            }

            header.append(szData).append("\r\n");

            pos = szData.indexOf(0x0020);
            // The status is the text between the first and second spaces: "HTTP/1.1 200 OK" gives
            // 200. A line without a second space leaves the previous status value in place.
            if ((szData.toLowerCase().startsWith("http")) && pos >= 0 && szData.indexOf(0x0020, pos + 1) >= 0) {
                String szRet = szData.substring(pos + 1, szData.indexOf(0x0020, pos + 1));
                try {
                    g_HttpObj.nHttpReturnStatusValue = Integer.parseInt(szRet);
                } catch (Exception e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    i = -4;
                    break;
                }

            }

            XDMDebug.XDM_DEBUG("pHttpObj.nHttpReturnStatusValue=" + String.valueOf(g_HttpObj.nHttpReturnStatusValue));

            // Header names are found case-insensitively anywhere in the line, and each offset is
            // the length of its prefix: 15 for "content-length:", so "Content-Length: 512" gives
            // 512.
            while (true) {
                szData = xtpAdpHttpHeadRead(in);
                if (TextUtils.isEmpty(szData) || szData.isEmpty()) {
                    break;
                }
                szData = szData.concat("\r\n");
                header.append(szData);

                pos = szData.toLowerCase().indexOf("host:");
                if (pos >= 0) {
                    szHost = szData.substring(pos + 5).trim();

                }

                pos = szData.toLowerCase().indexOf("content-length:");
                if (pos >= 0) {
                    nContentLen = Integer.parseInt(szData.substring(pos + 15).trim());

                }

                pos = szData.toLowerCase().indexOf("connection:");
                if (pos >= 0) {
                    nConnection = szData.substring(pos + 11).trim();

                }

                pos = szData.toLowerCase().indexOf("x-syncml-hmac:");
                if (pos >= 0) {
                    szHmac = szData.substring(pos + 14).trim();
                }

                pos = szData.toLowerCase().indexOf("transfer-encoding:");
                if (pos >= 0) {
                    szEncoding = szData.substring(pos + 18).trim();

                }

                pos = szData.toLowerCase().indexOf("content-range:");
                if (pos >= 0) {
                    szContentrange = szData.substring(pos + 14).trim();

                }

                // The whole value after the name is kept, attributes included, and only when the
                // line mentions jsessionid; it stays in the static field for later requests.
                pos = szData.toLowerCase().indexOf("set-cookie:");
                if (pos >= 0 && szData.toLowerCase().contains("jsessionid")) {
                    m_szCookie = szData.substring(pos + 11).trim();

                }
            }

            header.append("\r\n");
            // nHeaderLength counts the characters of the rebuilt header, every CRLF and the final
            // empty line included.
            g_HttpObj.nHeaderLength = header.length();

            if (header.length() < 1024) {
                XDMDebug.XDM_DEBUG_PRIVATE("\r\n [_____Receive Header_____]\r\n" + header.toString());
            }

            g_HttpObj.m_szHttpHost = szHost;
            // A missing Content-Length is stored as 0, which the receive code reads as no declared
            // length.
            g_HttpObj.nContentLength = nContentLen;
            g_HttpObj.m_szHttpConnection = nConnection;
            XDMDebug.XDM_DEBUG("chunked = " + szEncoding);
            XDMDebug.XDM_DEBUG("pHttpObj.nHeaderLength =" + String.valueOf(g_HttpObj.nHeaderLength));
            XDMDebug.XDM_DEBUG("pHttpObj.nContentLength =" + String.valueOf(g_HttpObj.nContentLength));

            if (!TextUtils.isEmpty(szEncoding)) {
                // Only the exact lowercase value "chunked" sets chunked mode; any other value
                // counts as not chunked.
                if (szEncoding.equals("chunked")) {
                    g_HttpObj.nTransferCoding = 1;
                } else {
                    g_HttpObj.nTransferCoding = 0;
                }
            } else {
                g_HttpObj.nTransferCoding = 0;
            }

            if (!TextUtils.isEmpty(szHmac)) {
                m_HMacData = xtpAdpHttpPsrParserHMAC(szHmac, g_HttpObj.nContentLength);
            } else {
                m_HMacData = null;
                XDMDebug.XDM_DEBUG("szHMAC null");

            }

            // This overwrites the same field the request builders read for the Range header.
            if (!TextUtils.isEmpty(szContentrange)) {
                g_HttpObj.m_szContentRange = szContentrange;
                XDMDebug.XDM_DEBUG("pContentRange" + g_HttpObj.m_szContentRange);
            } else {
                g_HttpObj.m_szContentRange = null;
            }

            if (!TextUtils.isEmpty(m_szCookie)) {
                g_HttpObj.m_szHttpcookie = m_szCookie;

            }
            i = 0;
            break;
        } while (true);

        return i;
    }

    /**
     * A Wi-Fi connection sets the flag to false permanently; only xtpAdpSetIsProxy sets it true
     * again.
     */
    public boolean xtpAdpGetIsProxy() {
        if (XDMService.xdmProtoIsWIFIConnected()) {
            m_bIsProxyServer = false;
        }

        return m_bIsProxyServer;
    }

    public void xtpAdpSetIsProxy(boolean isProxy) {
        m_bIsProxyServer = isProxy;
    }

    public static boolean xtpAdpGetIsConnected() {
        XDMDebug.XDM_DEBUG("connect status is " + String.valueOf(m_bIsConnected));
        return m_bIsConnected;
    }

    public static void xtpAdpSetIsConnected(boolean isCon) {
        m_bIsConnected = isCon;
    }

    /**
     * An empty cookie fails the isEmpty checks, so it is no longer copied into the request object.
     */
    public static void xtpAdpHttpCookieClear() {
        m_szCookie = "";
        XDMDebug.XDM_DEBUG("HttpCookieClear!!");
    }

    public static boolean xtpAdpGetUserCancel() {
        XDMDebug.XDM_DEBUG("flag is : " + String.valueOf(m_bUserCancel));
        return m_bUserCancel;
    }

    public static void xtpAdpSetUserCancel(boolean nCancelFlag) {
        XDMDebug.XDM_DEBUG("flag is : " + String.valueOf(nCancelFlag));
        m_bUserCancel = nCancelFlag;
    }

    public int xtpAdpAbort() {
        int nRet = 0;
        return nRet;
    }

    /**
     * Drops the shared request object; xtpAdpInit, or xtpAdpOpen through it, creates a new one.
     */
    public void xtpAdpCloseNetWork() {
        g_HttpObj = null;
    }

    public int xtpAdpGetHttpEcode() {
        return g_HttpObj.eCode;
    }

    public String xtpAdpGetHttpOpenMode() {
        return g_HttpObj.m_szHttpOpenMode;
    }

    public static XTPHttpObj xtpAdpGetHttpObjPointer() {
        return g_HttpObj;
    }

    public static void xtpAdpNetGetProfile(XDMAppProtoNetInfo pNetInfo) {
        pNetInfo.xdmAgentAppGetBootStrapNetInfo();

    }

    public static void xtpAdpNetGetProfileData(XDMAppProtoNetInfo pNetInfo) {
        pNetInfo.xdmAgentAppGetNetInfo(pNetInfo);
    }

    /**
     * Returns -1 when saving the account at index 0 fails, and 0 otherwise.
     */
    public static int xtpAdpNetSaveProfile(XDMAppProtoNetInfo pNetInfo) {

        int i = 0;
        XDMDebug.XDM_DEBUG("");
        do {
            if (!pNetInfo.xdmAgentAppProtoSetAccount(0, pNetInfo)) {
                XDMDebug.XDM_DEBUG("The Account Info Change Failed");
                i = -1;
            }
            break;
        } while (true);
        return i;
    }

    /**
     * Splits an x-syncml-hmac value. Example: "algorithm=MD5, username=\"dev\", mac=xyz" gives
     * algorithm "MD5", which ends at the next comma, username "dev" from between the quotes, and
     * digest "xyz", the rest of the string after "mac=". The content length is stored alongside.
     * An empty value returns null.
     */
    public XDMHmacData xtpAdpHttpPsrParserHMAC(String szValue, int ConLen) {

        XDMHmacData MacData = new XDMHmacData();
        int nStartAlgorithm;
        String szData;
        int token;
        int nStartUserName;
        int nStartmac;


        do {
            if (TextUtils.isEmpty(szValue)) {
                MacData = null;
                break;
            }

            nStartAlgorithm = szValue.indexOf("algorithm=");
            if (nStartAlgorithm >= 0) {
                szData = szValue.substring(nStartAlgorithm);
                token = szData.indexOf(',');
                if (token < 0) {
                    token = szData.length();
                }
                MacData.m_szHmacAlgorithm = szData.substring("algorithm=".length(), token);
                XDMDebug.XDM_DEBUG_PRIVATE("algorithm:" + MacData.m_szHmacAlgorithm);
            }

            nStartUserName = szValue.indexOf("username=\"");
            szData = szValue.substring(nStartUserName + "username=\"".length());
            token = szData.indexOf('\"');
            MacData.m_szHmacUserName = szData.substring(0, token);

            nStartmac = szValue.indexOf("mac=");
            szData = szValue.substring(nStartmac);
            MacData.m_szHmacDigest = szData.substring("mac=".length());
            XDMDebug.XDM_DEBUG_PRIVATE("nStartmac:" + MacData.m_szHmacDigest);
            MacData.httpContentLength = ConLen;
            break;
        } while (true);

        return MacData;
    }

    public XDMHmacData xtpAdpGetCurHMACData() {
        return m_HMacData;
    }

    /**
     * The given object replaces the current one, null included.
     */
    public int xtpAdpSetCurHMACData(XDMHmacData MacData) {
        int nRet = 0;
        if (m_HMacData == null) {
            m_HMacData = new XDMHmacData();
        }
        m_HMacData = MacData;
        return nRet;
    }


    /**
     * Reads up to and including a CRLF. A CR not followed by LF is dropped and reading goes on.
     * The receive loop calls it only to consume the CRLF after chunk data and ignores the text it
     * returns.
     */
    private String xtpAdpHttpChunkedHeadRead(InputStream in) {

        int c = 0;
        StringBuffer data = new StringBuffer("");
        try {
            in.mark(1);
            if (in.read() == -1) {
                return null;
            }

            in.reset();
            do {
                c = in.read();
                if (c < 0) {
                    break;
                }

                if (c == '\r') {
                    in.mark(1);
                    if (in.read() == '\n') {
                        break;
                    }
                    in.reset();
                } else {
                    data.append((char) c);
                }

            } while (true);

        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            return null;
        }

        return data.toString();
    }


    /**
     * Reads the chunk-size line up to CRLF and turns it into a number from hex, returning 0 at end
     * of stream or on an error.
     */
    public int xtpAdpHttpPsrChunkSizeParsing(InputStream in) {

        int size_len = 1;
        int ChunkedLen = 0;
        int emsize = 0;
        int j;
        int c = 0;
        StringBuffer data = new StringBuffer("");
        char small_A = 'a';
        char large_A = 'A';

        do {
            try {
                in.mark(1);
                if (in.read() == -1) {
                    emsize = 0;
                    break;
                }

                in.reset();
                do {
                    c = in.read();
                    if (c < 0) {
                        break;
                    }

                    if (c == '\r') {
                        in.mark(1);
                        if (in.read() == '\n') {
                            break;
                        }
                        in.reset();
                    } else {
                        data.append((char) c);
                    }
                } while (true);

            } catch (Exception e) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                emsize = 0;
                break;
            }

            String szSize = data.toString();

            int len = szSize.length();
            char[] size = szSize.toCharArray();

            // Parse the hexadecimal chunk size from the last digit backwards
            for (j = len - 1; j >= 0; j--) {
                if (!XDMMem.xdmLibIsAlphaNum(size[j])) {
                    ChunkedLen = 0;
                    break;
                }

                if (XDMMem.xdmLibIsNum(size[j])) {
                    ChunkedLen = ChunkedLen + (size[j] - '0') * size_len;
                } else {
                    char checksize = size[j] < small_A ? (char) (size[j] + small_A - large_A) : size[j];
                    ChunkedLen = (ChunkedLen + ((checksize - small_A) + 10) * size_len);
                }
                size_len = size_len * 16;
            }

            emsize = ChunkedLen;
            break;
        } while (true);

        return emsize;
    }


    /**
     * Example: "bytes 0-499/1000" leaves "0-499/1000", is cut at the slash to "0-499", and gives
     * 499 - 0 + 1 = 500. It returns 0 when "bytes " is missing, the range is empty, a bound is
     * empty, or the end is not greater than the start.
     */
    public int xtpAdpHttpPsrGetContentLengthByRange(String szContentRange) {
        String szRetRange = null;
        int contentlength = 0;
        String szHttpRange = null;
        String[] szTmp = null;
        int len = 0;
        int index = 0;

        int pos = szContentRange.toLowerCase().indexOf("bytes ");
        do {
            if (pos < 0) {
                contentlength = 0;
                break;
            }

            szHttpRange = szContentRange.substring(pos + "bytes ".length()).trim();
            if (szHttpRange.hashCode() == 0) {
                contentlength = 0;
                break;
            }

            len = szHttpRange.length();
            if (len == 0) {
                contentlength = 0;
                break;
            }

            for (int i = 0; i < len; i++) {
                if (szHttpRange.charAt(i) == '/') {
                    index = i;
                    break;
                }
            }

            // A slash at position 0 is handled as if there were none, since index 0 also means not
            // found.
            if (index == 0) {
                szRetRange = szHttpRange;
            } else {
                szRetRange = szHttpRange.substring(0, index);
            }

            szTmp = szRetRange.split("-");
            if (TextUtils.isEmpty(szTmp[0]) || TextUtils.isEmpty(szTmp[1])) {
                contentlength = 0;
                break;
            }

            contentlength = Integer.valueOf(szTmp[1]) - Integer.valueOf(szTmp[0]);
            if ((contentlength) > 0) {
                contentlength = contentlength + 1;
                break;
            }

            contentlength = 0;
            break;
        } while (true);

        return contentlength;
    }

    /**
     * Returns the same array when it is large enough. Otherwise the size doubles, or becomes
     * exactly the required size when doubling is too small or overflows: from 5120, a need of 6144
     * gives 10240 and a need of 12000 gives 12000.
     */
    private static byte[] xtpAdpEnsureCapacity(byte[] buffer, int required) {
        if (required <= buffer.length) {
            return buffer;
        }
        int newLength = buffer.length * 2;
        if (newLength < required || newLength < 0) {
            newLength = required;
        }
        return Arrays.copyOf(buffer, newLength);
    }

    /**
     * For appId 0 only, it writes the buffer to a numbered .wbxml file under the app's files path
     * and package name, with count 3 giving a name ending in "3.wbxml", and it can also dump the
     * buffer to the log.
     */
    private void xtpAdpWBXMLLog(int appId, byte[] buffer) {
        String szFileName;

        // WBXML
        if (XDMDebug.xdmGetWbxmlFileStatus() && appId == 0) {
            try {
                szFileName = String.format("%sdata/%s/%d%s",
                        XDMApplication.xdmGetContext().getFilesDir().getPath(),
                        XDMApplication.xdmGetContext().getPackageName(),
                        m_nHttpDebugCount, ".wbxml");
                XDMDebug.xdmWriteFile(szFileName, buffer);

                m_nHttpDebugCount++;
            } catch (Exception e) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            }
        }

        if (XDMDebug.xdmGetWbxmlDumpStatus() && appId == 0) {
            XDMDebug.XDM_DUMP(buffer, 0);
        }
    }

    /**
     * Numbering starts again at 0.wbxml.
     */
    public static void xtpAdpResetWBXMLLog() {
        m_nHttpDebugCount = 0;
    }

    /**
     * Returns 0 when both URLs are non-empty and share scheme, address and port; 7 when they
     * differ, the same code xtpAdpSetHttpObj uses for a server change; and -5 when either is
     * empty.
     */
    public static int xtpAdpCheckURL(String szObjectURL, String szRespURL) {
        int nRet = 0;

        do {
            if (!TextUtils.isEmpty(szObjectURL) && !TextUtils.isEmpty(szRespURL)) {
                XDBUrlInfo parser = XTPHttpUtil.xtpURLParser(szObjectURL);
                XDBUrlInfo parserResp = XTPHttpUtil.xtpURLParser(szRespURL);
                if ((parser.pProtocol.equals(parserResp.pProtocol)) && (parser.pAddress.equals(parserResp.pAddress)) && (parser.nPort == parserResp.nPort)) {
                    break;
                } else {
                    XDMDebug.XDM_DEBUG("different response url!!");
                    nRet = 7;
                    break;
                }
            }

            XDMDebug.XDM_DEBUG_EXCEPTION("Input Uri is NULL");
            nRet = -5;
            break;
        } while (true);


        return nRet;
    }

    /**
     * Passes each check to the first X509TrustManager of a TrustManagerFactory that uses the
     * default algorithm. Given a null KeyStore, as xtpAdpOpen passes, that factory uses the
     * platform's default trust store. A setup failure throws from the constructor, and xtpAdpOpen
     * catches that as a connection failure.
     */
    public static class XTPTrustManager implements X509TrustManager {

        private X509TrustManager trustManager;

        /**
         * Delegates to the default X509TrustManager for the given trust store.
         */
        XTPTrustManager(KeyStore localTrustStore) {
            super();
            TrustManagerFactory tmf;
            try {
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(localTrustStore);

                trustManager = getX509TrustManager(tmf);
                if (trustManager == null) {
                    XDMDebug.XDM_DEBUG_EXCEPTION("X509TrustManager is null");
                    throw new IllegalStateException("X509TrustManager is null");
                }
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            trustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            trustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return trustManager.getAcceptedIssuers();
        }

        /**
         * Locates the X509TrustManager in the TrustManagerFactory
         */
        private X509TrustManager getX509TrustManager(TrustManagerFactory tmf) {

            TrustManager tms[] = tmf.getTrustManagers();

            for (TrustManager TMS : tms) {
                if (TMS instanceof X509TrustManager) {
                    return (X509TrustManager) TMS;
                }
            }
            return null;
        }
    }

    /**
     * Only logs that the TLS handshake finished; xtpAdpClose removes it from the socket.
     */
    public static class smltpHandshakeListener implements HandshakeCompletedListener {

        @Override
        public void handshakeCompleted(HandshakeCompletedEvent event) {
            XDMDebug.XDM_DEBUG(">>>>>>> Handshake finished! <<<<<<<<");
        }

    }


}
