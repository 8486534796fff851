package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBSessionSaveInfo implements Serializable
{
	private static final long     serialVersionUID = 1L;
	
					// DM_STATE_NO_SAVE_SESSION_STATUS               0x0000
					// 	DM_STATE_SAVE_SESSION_STATUS1              0x0001
					// 	DM_STATE_SAVE_SESSION_STATUS2              0x0002
					// 	DM_STATE_SAVE_SESSION_STATUS3              0x0003
					// 	DM_STATE_SAVE_SESSION_STATUS4              0x0004
					// 	DM_STATE_SAVE_SESSION_STATUS5              0x0005
					// 	DM_STATE_SAVE_SESSION_STATUS6              0x0006
	public int     nSessionSaveState;   
	
					// DOWNLOAD_UI_EVENT_CMD_UNKNOWN                 0x0000
					// 	DOWNLOAD_UI_EVENT_UPDATE_CMD               0x0001
					// 	DOWNLOAD_UI_EVENT_INSTALL_CMD              0x0002
	public int     nNotiUiEvent;
	
					// UIC ID 123 : 0, 124 : 1, Noti(Auth FAIL) : 2
					// 	UIC_TYPE_NUM_UICID123                () 0x00
					// 	UIC_TYPE_NUM_UICID124                () 0x01
					// 	UIC_TYPE_NUM_NOTI_AUTH_FAIL          () 0x02
	public int     nNotiRetryCount;
	
	/**
	 * All three fields start at 0. The notes above give 0 as no saved session, an unknown UI event
	 * command, and the UIC ID 123 type.
	 */
	public XDBSessionSaveInfo()
	{
		nSessionSaveState = 0;
		nNotiUiEvent      = 0;
		nNotiRetryCount   = 0;
	}
}
