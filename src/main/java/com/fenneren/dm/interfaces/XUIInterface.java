/*
 * UI event codes for DM sessions, notification modes, the status indicator and notification state.
 * The DM session and DM notification codes use distinct values from 101 to 171, while the
 * indicator and notification groups each restart at 0, so a value only has meaning within its own
 * group.
 */
package com.fenneren.dm.interfaces;

public interface XUIInterface {
	
	int XUI_DM_NONE						= 0;
		
	/***************************************************************************
	* DM UI
	***************************************************************************/	
	int XUI_DM_SYNC_START					= 101;
	int XUI_DM_CONNECT						= 102;
	int XUI_DM_CONNECTING					= 103;
	int XUI_DM_UIC_REQUEST 					= 104;
	int XUI_DM_NOT_INIT 					= 105;
	
	int XUI_DM_CONNECT_FAIL					= 111;
	
	int XUI_DM_IN_PROGRESS					= 121;
	int XUI_DM_SERVER_BUSY					= 122;
	int XUI_DM_INVALID_CREDENTIALS			= 123;
	int XUI_DM_MISSING_CREDENTIALS			= 124;
	int XUI_DM_PAYMENT_REQIRED				= 125;
	/**
	 * XUI_DM_ABORT_BYUSER is 132 though it is listed before 131; the order of lines here does not
	 * follow the values.
	 */
	int XUI_DM_ABORT_BYUSER				= 132;
	int XUI_DM_NETWORK_ERR					= 131;
	int XUI_DM_RECV_FAIL					= 133;
	int XUI_DM_SEND_FAIL					= 134;
    int XUI_DM_HTTP_INTERNAL_ERROR          = 135;
	int XUI_DM_SYNC_ERROR					= 136;
	
	int XUI_DM_FINISH						= 171;
	
	int XUI_DM_IDLE_STATE					= 146;

	/***************************************************************************
	* DM NOTI
	***************************************************************************/	
    int XUI_DM_NOTI_NOT_SPECIFIED               = 141;
    int XUI_DM_NOTI_BACKGROUND		 	        = 142;
    int XUI_DM_NOTI_INFORMATIVE		            = 143;
    int XUI_DM_NOTI_INTERACTIVE		            = 144;
    int XUI_DM_NOTI_RESUME_MAX		            = 145;
	
	/***************************************************************************
	* Indicator
	***************************************************************************/	
    int XUI_INDICATOR_NONE                  	= 0;
    int XUI_INDICATOR_OFF                    	= 1;
    int XUI_INDICATOR_SYNC_DM                	= 2;
    int XUI_INDICATOR_PCW_FIND_MY_MOBILE    	= 3;
    int XUI_INDICATOR_EMERGENCY_MODE        	= 4;
    int XUI_INDICATOR_ALL_OFF                	= 5;
		
	/***************************************************************************
	* Notification 
	***************************************************************************/	
    int XUI_NOTIFICATION_BEGIN_ON               = 0;
    int XUI_NOTIFICATION_ALREADY_ON             = 1;
    int XUI_NOTIFICATION_ALL_OFF                = 2;
    int XUI_NOTIFICATION_OFF                    = 3;
}
