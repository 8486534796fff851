/*
 * Serializable breakdown of a URL into its full string, address, path, port and protocol; the
 * constructor sets the strings to empty and the port to 0.
 */
package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBUrlInfo implements Serializable
{
	private static final long     serialVersionUID = 1L;
	
	public String                pURL;
	public String                pAddress;
	public String                pPath;
	public int                    nPort;
	public String                pProtocol;

	
	public XDBUrlInfo()
	{
		pURL = "";
		pAddress = "";
		pPath = "";
		nPort = 0;
		pProtocol = "";
	}
}
