package com.fenneren.dm.tp;

/**
 * State of one HTTP exchange of the transport: target (server or proxy), request line and
 * headers, and what the response parser found (status, length, transfer coding, buffers).
 */
public class XTPHttpObj
{
	public int appId;
	public int protocol;
	public int cServerType;
	public int hProtocol;
	public int AppSockfd;
	public int Networkstatus;
	public boolean httpObjUseable;
	public boolean isServerInfo;
	public int dnsQueryRetryCount;

	public String m_szServerURL;
	public String m_szServerAddr;
	public int nServerPort;
	public String m_szProxyAddr;
	public String m_szProxyIP;
	public int proxyPort;
	public int nTunnelMode;
	public int nTunnelConnected;

	public String m_szRequestUri;
	public String m_szHttpOpenMode;
	public String m_szHttpVersion;
	public String m_szHttpHost;
	public String m_szHttpConnection;
	public String m_szHttpUserAgent;
	public String m_szHttpAccept;
	public String m_szHttpMimeType;
	public String m_szHttpcookie;
	public String m_szContentRange;
	public byte[] pHmacData;
	public boolean nDownloadMode;

	public int nHttpReturnStatusValue;
	public int nHttpConnection;
	public int nContentLength;
	public int nTransferCoding;
	public int nHeaderLength;
	public boolean bHttpHeaderParser;
	public boolean bHttpBufferAlloc;
	public byte[] pReceiveBuffer;
	public byte[] pChunkBuffer;
	public boolean nComingRemoteClose;
	public int eCode;

	public int nTimerID;
	public int nTimerWaitCounter;
	public boolean nTimerUsed;
}
