/*
 * Holds one application connection profile as public mutable fields: proxy, bearer, GPRS and APN
 * credentials, CSD credentials, DNS servers, MMS settings and addresses. Callers read and write
 * the fields directly, and there is no behavior beyond the defaults.
 */
package com.fenneren.dm.agent;

import com.fenneren.dm.interfaces.XDMInterface;

/** ==========================================================================   
 * @brief	XDMAppConnectSetting Information Manager
 * @section description  XDMAppConnectSetting Information Manager  
 * @file XDMAppConnectSetting.java	
 * 
 *  =========================================================================  */
public class XDMAppConnectSetting implements XDMInterface{
	/*============================================================================= 
	 *			defines/enums/structures 
	 *===========================================================================*/
	public String m_szPrimaryProxyAddr;
	public int nPrimary_proxy_port;
	public String m_szHomePgString = "";
	public String m_szProfileString = "";
	public int eBearerType ;

	public String m_szGprsName;
	public String  m_szGprsPassword = "";
	public String  m_szGprsUserName = "";

	/**
	 * These buffers are fixed at 128 chars and allocated per instance.
	 */
	public char csd_password[] = new char[128];
	public char csd_username[] = new char[128];

	public int nProxyAddrType;
	public int nWsp_PortNum;

	public char primary_DNS[] = new char[128];
	public char secondary_DNS[] = new char[128];

	public int nLinger_time;
	public boolean bProxy_status;
	public int trafficclass;
	public boolean bStaticip_status;
	public boolean bStaticdns_status;
	public boolean bSecure_status;
	public int protocoltype;
	public int hProtoAccount;

	public String  m_szApn = "";
	public int authtype = 0;
	public String  m_szDialupNumber = "";
	public String m_szCallType = "";

	public String  m_szMmsc ;
	public String  m_szMmsproxy ;
	public int mmspxport  ;
	public String m_szMmsname  ;

	/**
	 * These address buffers hold 6 chars each.
	 */
	public char gateway_addr[] = new char[6]; 
	public char phoneip_addr[] = new char[6]; 

	/**
	 * The proxy address and MMS strings start as empty strings here, while m_szGprsName is left
	 * null.
	 */
	public XDMAppConnectSetting(){
		m_szPrimaryProxyAddr = "";

		m_szMmsc = "";
		m_szMmsproxy = "";
		mmspxport = 0;
		m_szMmsname = "";
	}
}
