/*
 * Serializable holder for a network connection profile: an app type code, APN, credentials and
 * address, with the strings starting empty rather than null.
 */
package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBNetConProfileBackup implements Serializable
{
	private static final long    serialVersionUID = 1L;
	
	public int                    protoAppType;     // 1 : xppALL, 2 : xppADM,
													// 3 : xppDS
	public String                m_szAPN            = "";
	public String                m_szId             = "";
	public String                m_szPassword       = "";
	public String                m_szAddress        = "";
	
	/**
	 * The constructor is package-private, so only classes in this package can create instances.
	 */
	XDBNetConProfileBackup()
	{
	}
}
