package com.fenneren.dm.noti;

import java.io.Serializable;

public class XNOTIWapPushInfo implements Serializable {

	/*------------------------------------
		Variable declaration
	------------------------------------*/
	private static final long serialVersionUID = 1L;
	
	public int nHeaderLen;		// Wap Push Header Length
	public int nMACLen;			// MAC Length
	public int nSEC;			// Security Procedure Level
	public int nContentType;	// Content Type
	public int nBodyLen;		// Content Length
	/**
	 * Starts null; nMACLen is a separate field and is not derived from this array.
	 */
	public byte[] szMAC;		// MAC
}
