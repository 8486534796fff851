package com.fenneren.dm.tp;

import com.fenneren.dm.db.file.XDBUrlInfo;
import com.fenneren.dm.interfaces.XTPInterface;

/**
 * URL helpers of the HTTP transport: split a server URL into protocol, address, port and path, and
 * map a protocol name to the transport type (XTP_TYPE_HTTPS 1, XTP_TYPE_HTTP 2).
 */
public class XTPHttpUtil implements XTPInterface
{
	// "https" gives 1, "http" gives 2, anything else 0.
	public static int xtpHttpExchangeProtocolType(String szProtocol)
	{
		if(szProtocol == null)
			return XTP_TYPE_NONE;
		if("https".equalsIgnoreCase(szProtocol))
			return XTP_TYPE_HTTPS;
		if("http".equalsIgnoreCase(szProtocol))
			return XTP_TYPE_HTTP;
		return XTP_TYPE_NONE;
	}

	public static int xtpHttpGetConnectType(String szUrl)
	{
		return xtpHttpExchangeProtocolType(xtpURLParser(szUrl).pProtocol);
	}

	// Splits "proto://host[:port][/path]"; without a port, 443 for https and 80 otherwise.
	public static XDBUrlInfo xtpURLParser(String szUrl)
	{
		XDBUrlInfo info = new XDBUrlInfo();
		if(szUrl == null)
			return info;
		String url = szUrl.trim();
		info.pURL = url;
		String rest = url;
		int nSep = url.indexOf("://");
		if(nSep >= 0)
		{
			info.pProtocol = url.substring(0, nSep).toLowerCase();
			rest = url.substring(nSep + 3);
		}
		else
			info.pProtocol = "http";
		int nSlash = rest.indexOf('/');
		String hostPort = nSlash >= 0 ? rest.substring(0, nSlash) : rest;
		info.pPath = nSlash >= 0 ? rest.substring(nSlash) : "/";
		int nColon = hostPort.lastIndexOf(':');
		if(nColon >= 0)
		{
			info.pAddress = hostPort.substring(0, nColon);
			try
			{
				info.nPort = Integer.parseInt(hostPort.substring(nColon + 1));
			}
			catch(NumberFormatException e)
			{
				info.nPort = 0;
			}
		}
		else
			info.pAddress = hostPort;
		if(info.nPort == 0)
			info.nPort = "https".equals(info.pProtocol) ? 443 : 80;
		return info;
	}

	// The path part of a URL, e.g. "/v1/sdm/magicsync/dm" for "https://host:443/v1/sdm/magicsync/dm".
	public static String xtpHttpParsePath(String szUrl)
	{
		return xtpURLParser(szUrl).pPath;
	}

	// "host:port" of a URL, for the Host header.
	public static String xtpHttpParserServerAddrWithPort(String szUrl)
	{
		XDBUrlInfo info = xtpURLParser(szUrl);
		return info.pAddress + ":" + info.nPort;
	}

	// A proxy address keeps only the host: the scheme and anything after the host are cut.
	public static String xtpCheckValidIPAddress(String szAddr)
	{
		if(szAddr == null)
			return "";
		String addr = szAddr.trim();
		int nSep = addr.indexOf("://");
		if(nSep >= 0)
			addr = addr.substring(nSep + 3);
		int nSlash = addr.indexOf('/');
		if(nSlash >= 0)
			addr = addr.substring(0, nSlash);
		return addr;
	}
}
