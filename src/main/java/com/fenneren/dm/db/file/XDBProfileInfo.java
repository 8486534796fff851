package com.fenneren.dm.db.file;

import java.io.Serializable;

/**
 * One DM server profile: the server address (current and original, "_Org"), the client and server
 * credentials with their nonces, and the connection it uses.
 */
public class XDBProfileInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String Protocol = "";
	public int ServerPort;
	public String ServerUrl = "";
	public String ServerIP = "";
	public String Path = "";
	public String Protocol_Org = "";
	public int ServerPort_Org;
	public String ServerUrl_Org = "";
	public String ServerIP_Org = "";
	public String Path_Org = "";
	public boolean bChangedProtocol;
	public int ObexType;
	public int AuthType;
	public int nServerAuthType;
	public String AppID = "";
	public String AuthLevel = "";
	public String ServerAuthLevel = "";
	public String PrefConRef = "";
	public String UserName = "";
	public String Password = "";
	public String ServerID = "";
	public String ServerPwd = "";
	public String ClientNonce = "";
	public String ServerNonce = "";
	public int ServerNonceFormat;
	public int ClientNonceFormat;
	public String ProfileName = "";
	public String NetworkConnName = "";
	public int nNetworkConnIndex;
	public int MagicNumber;
	public XDBInfoConRef ConRef = new XDBInfoConRef();
}
