package com.fenneren.dm.eng.core;

/**
 * UI events of the engine (XUI_DM_*): each goes to the UI task with its data.
 */
public class XDMEvent
{
	public static void XDMSetEvent(Object pData, int nEvent)
	{
		XDMMsg.xdmSendUIMessage(nEvent, pData, null);
	}
}
