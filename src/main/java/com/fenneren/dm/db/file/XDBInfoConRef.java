package com.fenneren.dm.db.file;

import java.io.Serializable;

/**
 * Connection reference of a profile: network access point (NAP), proxy (PX) and advanced IP
 * settings.
 */
public class XDBInfoConRef implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String m_szHomeUrl = "";
	public int nService;
	public boolean Active;
	public boolean bProxyUse;
	public XDBConRefNAP NAP = new XDBConRefNAP();
	public XDBConRefPX PX = new XDBConRefPX();
	public XDBConRefAdvSetting tAdvSetting = new XDBConRefAdvSetting();

	public static class XDBConRefAuth implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String PAP_ID = "";
		public String PAP_Secret = "";
	}

	public static class XDBConRefNAP implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String NetworkProfileName = "";
		public int nBearer;
		public int nAddrType;
		public String Addr = "";
		public XDBConRefAuth Auth = new XDBConRefAuth();
	}

	public static class XDBConRefPX implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public int nPortNbr;
		public int nAddrType;
		public String Addr = "";
		public XDBConRefAuth Auth = new XDBConRefAuth();
	}

	public static class XDBConRefAdvSetting implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public boolean bStaticIpUse;
		public String m_szStaticIp = "";
		public boolean bStaticDnsUse;
		public int szStaticDns1;
		public int szStaticDns2;
		public int nTrafficClass;
	}
}
