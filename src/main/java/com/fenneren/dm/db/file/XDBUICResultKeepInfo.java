/*
 * Serializable record of one user-interaction result: the app id, whether the result is an integer
 * or a string (UICType), the integer result or its text, a state value, and size and length
 * figures used by particular interaction kinds. The constructor zeroes every int field, and
 * m_szText starts empty through its initializer, so a new object has no null field.
 */
package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBUICResultKeepInfo implements Serializable
{
	private static final long    serialVersionUID         = 1L;
	
	public int                    appId;
	public int                    UICType;                     // Result의 타입이 
																// Integer or
																// String 확인
	public int                    result;                         // result
																// integer(281,282)
	public int                    eStatus;                     // DM_DS_START_STATE,
																// DM_DS_KO_CHECK_STATE,
																// DM_DS_KO_CHECK_DONE,
																// DM_DS_UPDATE_STATE,
																// DM_DS_INSTALL_STATE,
																// DM_DS_CONFIRECHECK_STATE
	public int                    number;
	/**
	 * Holds the text form of a result, for when UICType marks a string result.
	 */
	public String                m_szText             = "";
	public int                    nSize;                         // For
																// Reclaimable
																// Memory UIC
	public int                    nLen;                         // For DmNode
																// UIC

	
	public XDBUICResultKeepInfo()
	{
		appId    = 0;
		UICType = 0;
		result = 0;
		eStatus = 0;
		number = 0;
		nSize = 0;
		nLen = 0;
	}
}
