package com.fenneren.dm.db.file;

import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;

import java.io.Serializable;

/**
 * One stored notification row: row and app ids, UI mode, session and server ids, session mode and
 * alert type.
 */
public class XDBNotiInfo implements Serializable, XDMInterface, XNOTIInterface
{
	private static final long    serialVersionUID   = 1L;
	
	public int                    rowId;
	public int                    appId;
	public int                    uiMode;

	/** Session Id(0 - 65535) */
	public String                m_szSessionId;
	/** ServerID(null<m_null) */
	public String                m_szServerId;
	/**
	 * 0 : User Initiated Session<br>
	 * 1 : Client Initiated Session<br>
	 * 2 : Server Initiated Session<br>
	 */
	public int                    m_Mode;
	/**
	 * 1101 : Download and Notify<br>
	 * 1102 : Download and Update<br>
	 * 1201 : Client Initailized Configuration Management<br>
	 * 1202 : Client Initailized Configuration Management<br>
	 * 1401 : LAWMO Operation Authentication<br>
	 * 1402 : Basic Authentication<br>
	 * 1403 : DM Account<br>
	 * 1404 : DM Network Authentication<br>
	 * 1406 : Personalized Network Authentication<br>
	 * 1407 : Operator Authentication<br>
	 * 1408 : Device Authentication<br>
	 */
	public String                m_szAlertType;
	
	
	/**
	 * rowId and appId start at 0, and m_Mode starts at 0, the user-initiated session in the note
	 * above. The strings start empty, not null. An empty m_szAlertType matches none of the listed
	 * alert codes, so a fresh row carries no alert type until one is set.
	 */
	public XDBNotiInfo()
	{
		rowId = 0;
		appId = 0;
		uiMode = 1; // default: Background

		/** Session Id(0 - 65535) */
		m_szSessionId = "";
		/** ServerID(null<m_null) */
		m_szServerId = "";
		/**
		 * 0 : User Initiated Session<br>
		 * 1 : Client Initiated Session<br>
		 * 2 : Server Initiated Session<br>
		 */
		m_Mode = 0;
		/**
		 * 1101 : Download and Notify<br>
		 * 1102 : Download and Update<br>
		 * 1201 : Client Initailized Configuration Management<br>
		 * 1202 : Client Initailized Configuration Management<br>
		 * 1401 : LAWMO Operation Authentication<br>
		 * 1402 : Basic Authentication<br>
		 * 1403 : DM Account<br>
		 * 1404 : DM Network Authentication<br>
		 * 1406 : Personalized Network Authentication<br>
		 * 1407 : Operator Authentication<br>
		 * 1408 : Device Authentication<br>
		 */
		m_szAlertType = "";
	}
}
