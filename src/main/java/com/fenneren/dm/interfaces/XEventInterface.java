package com.fenneren.dm.interfaces;

/**
 * Event ids share one int space split into ranges per group, and every value here is distinct; a
 * new id needs an unused number inside its group's range.
 */
public interface XEventInterface {
	/* Boot Event: 0~9 */
	public final static int XEVENT_OS_INITIALIZED				= 0;
	public final static int XEVENT_PHONEBOOK_INITIALIZED		= 1;
	public final static int XEVENT_NETWORK_STATUS_UPDATED		= 2;
	
	/* DM Event */
	public final static int XEVENT_DM_CONNECT					= 11;
	public final static int XEVENT_DM_INIT						= 12;
	public final static int XEVENT_DM_IDLE_STATE				= 13;
	public final static int XEVENT_DM_CONNECTFAIL				= 21;
	public final static int XEVENT_DM_CONNECTRETRY				= 22;
	public final static int XEVENT_DM_START						= 23;
	public final static int XEVENT_DM_CONTINUE					= 24;
	public final static int XEVENT_DM_ABORT						= 25;
	public final static int XEVENT_DM_FINISH					= 26;
	public final static int XEVENT_DM_SENDFAIL					= 27;
	public final static int XEVENT_DM_RECEIVEFAIL				= 28;

	/*DM Socket Manager Task*/
	public final static int XEVENT_DM_TCPIP_OPEN				= 32;
	public final static int XEVENT_DM_TCPIP_SEND				= 33;
	public final static int XEVENT_DM_TCPIP_CLOSE				= 34;
	
	/* 30번 대부터*/
	public final static int XEVENT_DM_SOCKET_CONNECTED			= 35;
	public final static int XEVENT_DM_SOCKET_DISCONNECTED		= 36;
	public final static int XEVENT_DM_SOCKET_DATA_RECEIVED		= 37;
	public final static int XEVENT_DM_SOCKET_SSL_TUNNEL_CONNECT	= 38;	
	public final static int XEVENT_DM_BOOTSTRAP_RECEIVED		= 39;

	/* DM DDF Parser Event: 60~69 최대 69*/
	public final static int XEVENT_DM_DDF_PARSER_ACTIVE			= 61;
	public final static int XEVENT_DM_DDF_PARSER_PROCESS		= 62;
	
	public final static int XEVENT_DM_CLEAR_SESSION                         =99;  /* 명시적으로 SYNC Session을 Clear하라고 Notification을 줄때 */
	/**
	 * All DM events (11–99) stay below this value of 100, and the synchronous UIC messages start
	 * just above it at 101.
	 */
	public final static int XEVENT_DM_MAX						= 100;

	/* DM Synchronous Message: 100~109 */
	public final static int XEVENT_UIC_REQUEST					= 101;
	public final static int XEVENT_UIC_RESPONSE					= 102;

	/**
	 * Abort reasons take 192 and 242–255, so 255 is the largest id defined here.
	 */
	public final static int XEVENT_ABORT_ERROR					= 192;
	public final static int XEVENT_ABORT_ALERT_DISPLAY 			= 242;
	public final static int XEVENT_ABORT_SYNC_AIRPLAIN_MODE		= 243;
	public final static int XEVENT_ABORT_SYNC_RETRY				= 244;
	public final static int XEVENT_ABORT_SYNCDM_ERROR			= 245;
	public final static int XEVENT_ABORT_INTERNAL_SERVER_ERROR	= 246;
	public final static int XEVENT_ABORT_AUTH_FAIL				= 247;
	public final static int XEVENT_ABORT_OBEX_ERROR 			= 248;
	public final static int XEVENT_ABORT_HTTP_ERROR 			= 249;
	public final static int XEVENT_ABORT_USB_DEACTIVATE			= 250;
	public final static int XEVENT_ABORT_USER_REQ				= 251;
	public final static int XEVENT_ABORT_RECEIVE_FAIL 			= 252;
	public final static int XEVENT_ABORT_SEND_FAIL				= 253;
	public final static int XEVENT_ABORT_CONNECTION_FAIL 		= 254;
	public final static int XEVENT_ABORT_PARSING_FAIL 			= 255;

	/*NOTI */
	public final static int XEVENT_NOTI_RECEIVED				= 51;	/* noti를 받았을때*/	

	/*NOTI TYPE*/
	public final static int XEVENT_NOTI_EXECUTE					= 52; 	/*바로 실행, User Interaction is not required*/
	/**
	 * The notification block 51–57 sits between the socket ids (up to 39) and the DDF parser ids
	 * (61–62), so it needs no renumbering.
	 */
	public final static int XEVENT_NOTI_NOT_SPECIFIED			= 53; 	/*spec 명시 되어 잇지 않음, User Interaction is required*/
	public final static int XEVENT_NOTI_BACKGROUND				= 54; 	/*Background 실행 형태다.*/
	public final static int XEVENT_NOTI_INFORMATIVE				= 55; 	/*UI에 보여주면서 실행하고 결과를 보고한다. */
	public final static int XEVENT_NOTI_INTERACTIVE				= 56; 	/*UI에 보여주면서 실행하고 결과를 보고한다.*/
	public final static int XEVENT_WAP_PUSH_RECEIVE				= 57; 	/* wap push가 오면 message를 날린다.*/
	
	
}
