/*
 * Holds trigger header values as public fields, with no logic of its own.
 */
package com.fenneren.dm.noti;

public class XNOTITriggerheader {
	
	public int	initiator;
	public int	version;
	public int	mode;
	public int	future;
	public int	lenServerID;
	public String	m_szServerID;
	public int	uiMode;
	public String	m_szSessionID;

}
