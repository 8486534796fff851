package com.fenneren.dm.eng.core;

/**
 * The x-syncml-hmac header of a message: algorithm, user name, digest and the length of the body
 * it covers.
 */
public class XDMHmacData
{
	public String m_szHmacAlgorithm = "";
	public String m_szHmacUserName = "";
	public String m_szHmacDigest = "";
	public int httpContentLength;
}
