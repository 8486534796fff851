/*
 * Constants for the HTTP transport layer: result codes, transport and radio types, chunking,
 * timeouts, connection and SSL-tunnel states, retry limits, request header names and values, and
 * lowercase prefixes for response header lines. Being interface fields they are implicitly public
 * static final.
 */
package com.fenneren.dm.interfaces;

public interface XTPInterface {
	
	/**
	 * Zero is success and every failure code is negative; XTP_RET_CHANGED_PROFILE is a positive 7,
	 * so it is set apart from both.
	 */
	int XTP_RET_OK				= 0;
	int XTP_RET_INIT_FAIL		= -1;
	int XTP_RET_CONNECTION_FAIL	= -2;
	int XTP_RET_SEND_FAIL		= -3;
	int XTP_RET_RECEIVE_FAIL	= -4;
	int XTP_RET_INVALID_PARAM	= -5;
	int XTP_RET_HTTP_RES_FAIL	= -6;
	int XTP_RET_FILE_ERROR		= -7;
	int XTP_RET_CHANGED_PROFILE = 7;
	
	int	RADIO_TYPE_UNKNOWN	= 0;
	int RADIO_TYPE_GSM		= 1;
	int RADIO_TYPE_EDGE		= 2;
	int RADIO_TYPE_WCDMA	= 3; // 3G

	int XTP_TYPE_NONE	= 0;
	int XTP_TYPE_HTTPS	= 1;
	int XTP_TYPE_HTTP	= 2;
	int XTP_TYPE_WAP	= 3;
	
	int XTP_NOT_CHUNKED		= 0;
	int XTP_CHUNKED			= 1;
	/**
	 * 0x7FFFFFFF is 2147483647, the largest int, held here in a long.
	 */
	long XTP_UNDEFINED_CONTENT_LENGTH	= 0x7FFFFFFF;

	int XTP_TIMER_INTERVAL		= 1000;

	/**
	 * Each timeout is 1000*60 = 60000, sixty ticks of XTP_TIMER_INTERVAL.
	 */
	int XTP_CONNECT_TIME_OUT	= 1000*60;
	int XTP_RECEIVE_TIME_OUT	= 1000*60;
	int XTP_SEND_TIME_OUT		= 1000*60;


	int XTP_HTTP_CONNECTION_NONE			= 0;
	int XTP_HTTP_CONNECTION_CLOSE			= 1;
	int XTP_HTTP_CONNECTION_KEEP_ALIVE	    = 2;

	/**
	 * Tunnel states rise from 0 to 4 in the order NONE, NOT_CONNECTED, CONNECTING, CONNECTED,
	 * CLOSED; XTP_HTTP_METHOD_CONNECT is the HTTP method that opens such a tunnel through a proxy.
	 */
	int XTP_SSL_TUNNEL_NONE			    	= 0;
	int XTP_SSL_TUNNEL_NOT_CONNECTED		= 1;
	int XTP_SSL_TUNNEL_CONNECTING		    = 2;
	int XTP_SSL_TUNNEL_CONNECTED			= 3;
	int XTP_SSL_TUNNEL_CLOSED			    = 4;

	int XTP_SSL_TUNNEL_MODE_NONE			= 0; 
	int XTP_SSL_TUNNEL_MODE_NOT_USED		= 1; 
	int XTP_SSL_TUNNEL_MODE_DEACTIVE		= 2;
	int XTP_SSL_TUNNEL_MODE_ACTIVE		    = 3;
	
	/**
	 * XTP_RETRY_COUNT_MAX caps retries at 3, while the DL pair holds separate limits: 1 for
	 * failures and 15 for retries.
	 */
	int XTP_RETRY_COUNT_NONE				= 0;
	int XTP_RETRY_COUNT_MAX				    = 3;

	int XTP_DL_RETRY_FAIL_COUNT_MAX			= 1;
	int XTP_DL_RETRY_COUNT_MAX				= 15;
	
    String XTP_HTTP_TYPE			            = "application/vnd.syncml+wbxml";
    String XTP_HTTP_VERSION	                	= "HTTP/1.1";
    String XTP_HTTP_METHOD_GET		            = "GET";
    String XTP_HTTP_METHOD_POST	            	= "POST";
    String XTP_HTTP_METHOD_CONNECT	        	= "CONNECT";

    String XTP_HTTP_CLOSE			            = "Close";

    /**
     * Request header names are in their usual capitalised form; HTTP treats header names as
     * case-insensitive.
     */
    String XTP_HTTP_ACCEPT			            = "Accept";
    String XTP_HTTP_ACCEPT_CHARSET		        = "Accept-Charset";
    String XTP_HTTP_ACCEPT_ENCODING	        	= "Accept-Encoding";
    String XTP_HTTP_ACCEPT_LANGUAGE	        	= "Accept-Language";
    String XTP_HTTP_CONNECTION			        = "Connection";
    String XTP_HTTP_CONTENT_TYPE		        = "Content-Type";
    String XTP_HTTP_CONTENT_LENGTH		        = "Content-Length";
    String XTP_HTTP_COOKIE		                = "Cookie";
    String XTP_HTTP_HOST				        = "Host";
    String XTP_HTTP_KEEPALIVE			        = "Keep-Alive";
    String XTP_HTTP_USER_AGENT		        	= "User-Agent";

    String XTP_HTTP_RANGE			            = "Range";

    String XTP_HTTP_UTF8				        = "UTF-8";

    String XTP_HTTP_X_SYNCML_HMAC	        	= "x-syncml-hmac";

    String XTP_COOKIE					        = "set-cookie:";
    String XTP_COOKIE_JSESSIONID		        = "jsessionid";

    String XTP_HTTP_CACHE_CONTROL		        = "Cache-Control";
    String XTP_HTTP_CACHE_CONTROL_MODE        	= "no-store, private";

	////////////////////////////////////////////////////////////////////////////
	// for DM transaction and session
	////////////////////////////////////////////////////////////////////////////
	
    String XTP_HTTP_MIME_DM_WBXML_TYPES = "application/vnd.syncml.dm+wbxml";
    String XTP_HTTP_MIME_DM_XML_TYPES   = "application/vnd.syncml.dm+xml";

	////////////////////////////////////////////////////////////////////////////
	// HTTP Response & Header for DM transaction and session
	////////////////////////////////////////////////////////////////////////////
	
	int XTP_SERVICE_UNAVAILABLE_ERROR	        = 503;

	/**
	 * CRLF ends each HTTP header line and, when doubled, ends the header block.
	 */
	String XTP_CRLF_STRING				        = "\r\n";
	
	/**
	 * These prefixes are lowercase and include the colon, so they match a raw response header line
	 * such as "content-length: 512" once that line is lowercased.
	 */
	String XTP_CONTENT_RANGE_STRING				= "content-range:";

    String XTP_CONTENT_LEN_STRING		        = "content-length:";

    String XTP_CONTENT_XDM_TYPE_STRING		    = "content-type:";

    String XTP_X_SYNCML_HMAC_STRING	        	= "x-syncml-hmac:";

    String XTP_TRANSFER_ENCODING_STRING	    	= "transfer-encoding:";

    String XTP_HOST_STRING				        = "host:";

    String XTP_CONNECTION_STRING		        = "connection:";

    String XTP_NETWORK_TYPE_HTTP			    = "http";
    String XTP_NETWORK_TYPE_HTTPS		        = "https";
    String XTP_NETWORK_TYPE_WAP			        = "wap";

    String XTP_HTTP_DM_USER_AGENT               = "SyncML_DM Client";

    String XTP_HTTP_HEADER_DL_CONTENT_TYPE      = "application/vnd.oma.dd+xml";
    String XTP_HTTP_HEADER_DL_ACCEPT            = "application/vnd.oma.dd+xml";

    String XTP_HTTP_HEADER_DM_ACCEPT            = "application/vnd.syncml.dm+wbxml";

    String XTP_HTTP_LANGUAGE                    = "en";

    /**
     * Joins XTP_COOKIE and XTP_COOKIE_JSESSIONID with a space and an equals sign, so the session
     * id value follows directly after it.
     */
    String XTP_HTTP_SET_COOKIE                  = "set-cookie: jsessionid=";
}
