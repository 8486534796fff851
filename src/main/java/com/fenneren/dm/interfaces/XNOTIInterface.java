/*
 * Constants for handling incoming push notifications: result codes, push and UI-mode kinds,
 * session progress states, byte offsets and codes for reading a WAP push PDU, content-type strings
 * and codes, and file ids. As interface fields they are implicitly public static final, so
 * implementing classes can use them unqualified.
 */
package com.fenneren.dm.interfaces;

public interface XNOTIInterface {
	
	int XNOTI_ERROR_OK		= 0;
	int XNOTI_ERROR_FAIL	= 1;
	
	int XNOTI_PUSH_NONE		= 0;
	int XNOTI_PUSH_DM		= 1;
	int XNOTI_PUSH_DM_BOOTSTRAP	= 3;
	
	int XNOTI_MODE_NONE			= 0;
	int XNOTI_MODE_NOT_SPECIFIED	= 1;
	int XNOTI_MODE_BACKGROUND		= 2;
	int XNOTI_MODE_INFORMATIVE		= 3;
	int XNOTI_MODE_INTERACTIVE		= 4;

	int XNOTI_SESSION_SAVE_NONE			= 0;
	int XNOTI_SESSION_SAVE_OK			= 1;
	
	int XNOTI_SESSION_PROGRESSING			= 2;
	int XNOTI_SESSION_UNLOCK_ALERT_PROGRESSING         = 3;
	int XNOTI_SESSION_MQTTAUTH_PROGRESSING = 4;
	
	int XNOTI_PUSH_TYPE_WAP			= 1;
	int XNOTI_PUSH_TYPE_IP			= 2;
	
	int XNOTI_INITIATED_CLIENT 		= 0;
	int XNOTI_INITIATED_SERVER		= 1;
	
	/**
	 * Masking a content-type byte with 0x7F drops its high bit, which WSP sets on short-integer
	 * codes; for example 0xC4 & 0x7F = 0x44, the same value as XNOTI_MIMETYPE_SYNCML_DM_NOTI.
	 */
	int XNOTI_MIME_TYPE_MASK_CODE	= 0x7F;	// 0111 1111
	int XNOTI_WAP_HEARDER_LEN_CODE	= 0x1F; // 0001 1111
	int XNOTI_WAP_PUSH_PDU_CODE	= 0x06;
	/**
	 * These are byte offsets into the push PDU: index 1 holds the PDU type, which pairs with
	 * XNOTI_WAP_PUSH_PDU_CODE, index 2 the header length, and index 3 the content-type code.
	 */
	int XNOTI_WAP_PUSH_PDU_IDX	= 1;
	int XNOTI_WAP_PUSH_HEADER_LEN_IDX	= 2;
	int XNOTI_CONTENT_TYPE_CODE_IDX		= 3;

	int XNOTI_MIME_CONTENT_TYPE_DM			= 1;
	
	int XNOTI_WAP_PUSH_SEC_TYPE_MASK 		= 0x0F;
	int XNOTI_WAP_PUSH_SEC_IND			= 0x91;
	int XNOTI_WAP_PUSH_MAC_IND			= 0x92;
	
	String XNOTI_WAP_PUSH_STR_SEC		= "SEC";
	String XNOTI_WAP_PUSH_STR_MAC		= "MAC";
	
    String XNOTI_MIMETYPE_STR_WAP_CONNECTIVITY_XML      = "application/vnd.wap.connectivity-xml";
    String XNOTI_MIMETYPE_STR_WAP_CONNECTIVITY_WBXML    = "application/vnd.wap.connectivity-wbxml";
    
    String XNOTI_MIMETYPE_STR_SYNCML_CP_BOOTSTRAP       = "application/vnd.wap.connectivity-wbxml";

    String XNOTI_MIMETYPE_STR_SYNCML_DM_NOTI			= "application/vnd.syncml.notification";
    String XNOTI_MIMETYPE_STR_SYNCML_DM_BOOTSTRAP		= "application/vnd.syncml.dm+wbxml";

	int XNOTI_MIMETYPE_WAP_CONNECTIVITY_XML	 		= 	0x35;
	int XNOTI_MIMETYPE_WAP_CONNECTIVITY_WBXML 			=	0x36;

	int XNOTI_MIMETYPE_SYNCML_DM_WBXML				=	0x42;
	int XNOTI_MIMETYPE_SYNCML_DM_XML				=	0x43;
	int XNOTI_MIMETYPE_SYNCML_DM_NOTI				=	0x44;
	
	int	XNOTI_DIGEST_LEN							=	16;
	
	int	XNOTI_PUSHADP_FILE_ID_BASE					=	0x201;

	int	XNOTI_PUSHADP_FILE_DM_NOTIFICATION			=	0x201;
	int	XNOTI_PUSHADP_FILE_PUSHINFO_DATA			=	0x205;
	
	int	XNOTI_PUSHADP_FILE_LAST						=	0x204;

}
