/*
 * Pairs a newly built virtual file system with a server id that starts as an empty string.
 */
package com.fenneren.dm.eng.core;

public class XDMOmTree
{
    public XDMOmVfs vfs;

	// server id
    public String m_szServerId;
    
	public XDMOmTree()
	{
    	vfs  = new XDMOmVfs();
    	m_szServerId	= "";
    		
	}
}
