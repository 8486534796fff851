package com.fenneren.dm.noti;

/**
 * A parsed server notification: the application it is for (0 = DM) and its trigger header.
 */
public class XNOTI
{
	public int appId;
	public XNOTITriggerheader triggerHeader;
	public byte[] digest;
	public byte[] triggerBody;
}
