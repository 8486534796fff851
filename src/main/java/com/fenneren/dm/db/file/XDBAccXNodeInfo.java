package com.fenneren.dm.db.file;

import java.io.Serializable;

/**
 * One DM account (AccX) node: account name, server address and port, the client and server
 * application authentication and the connection reference.
 */
public class XDBAccXNodeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String m_szAccount = "";
	public String m_szAppAddr = "";
	public String m_szAppAddrPort = "";
	public String m_szClientAppAuth = "";
	public String m_szServerAppAuth = "";
	public String m_szToConRef = "";
}
