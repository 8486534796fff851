package com.fenneren.dm.db.file;

import java.io.Serializable;

/**
 * The profile list row: the three profile names, the active profile index, the pending
 * notification session and the kept UIC result.
 */
public class XDBProflieListInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String m_szNetworkConnName = "";
	public int nProxyIndex;
	public int Profileindex;
	public String[] ProfileName = {"", "", ""};
	public String m_szSessionID = "";
	public int nNotiEvent;
	public int nDestoryNotiTime;
	public int nNotiReSyncMode;
	public int MagicNumber;
	public XDBSessionSaveInfo NotiResumeState = new XDBSessionSaveInfo();
	public XDBUICResultKeepInfo tUicResultKeep = new XDBUICResultKeepInfo();
}
