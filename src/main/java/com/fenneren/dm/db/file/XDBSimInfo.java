/*
 * Serializable holder for two IMSI strings, both set to empty rather than null by the constructor.
 */
package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBSimInfo implements Serializable
{
	private static final long    serialVersionUID   = 1L;

	public String                m_szIMSI;
	public String                m_szIMSI2;
	
	public XDBSimInfo()
	{
		m_szIMSI    = "";
		m_szIMSI2   = "";
	}
}
