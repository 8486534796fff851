/*
 * Serializable record pairing a connection-reference name with its XDBInfoConRef details and an
 * activation id.
 */
package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBNetworkProfileList implements Serializable
{
	private static final long    serialVersionUID   = 1L;
	
	public String                m_szConRefName;
	public XDBInfoConRef         ConRef;
	public int                    ActivateID;
	
	
	/**
	 * The name and ConRef are never null on a new object, while ActivateID stays 0.
	 */
	public XDBNetworkProfileList()
	{
		m_szConRefName        = "";
		ConRef                = new XDBInfoConRef();
	}
}
