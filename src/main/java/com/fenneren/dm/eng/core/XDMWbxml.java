/*
 * Names the numbers used to write and read SyncML as WBXML: header field sizes, the charset and
 * public ids, the global tokens shared by every code page, the flag bits added to tag tokens, the
 * tag tokens of the SyncML, MetInf and DevInf code pages, and result codes. An implementing class
 * can use these names unqualified. A tag token means nothing on its own, because the same byte
 * names different tags on different pages, so a reader must track the current page set by
 * WBXML_SWITCH_PAGE.
 */
package com.fenneren.dm.eng.core;

public interface XDMWbxml
{
	//----------------------------------------------------------------------------------------------------------------------
	// WBXML encoding
	//----------------------------------------------------------------------------------------------------------------------

	/// Integer Indicator
	final static int WBXML_VERSION_LEN = (1);
	/**
	 * These are byte counts of header fields; 0x0FD3 written as a WBXML multi-byte integer (7 bits
	 * per byte, high bit set on all but the last byte) becomes 0x9F 0x53, which is two bytes.
	 */
	final static int WBXML_PUBLIC_ID_LEN = (2);
	/**
	 * 106 is below 128, so it fits in one multi-byte integer byte, 0x6A.
	 */
	final static int WBXML_CHARACTER_SET_LEN = (1);
	final static int WBXML_HEADER_LEN = (31);
	final static int WBXML_STRING_TABLE_LEN = (27);

	/// Character Set Encoding
	final static int WBXML_CHARSET_UTF8 = (106);

	/// App Code Page Number
	final static int WBXML_CODEPAGE_SYNCML		= (0);
	/**
	 * A code page number goes in the byte after WBXML_SWITCH_PAGE; the bytes 0x00 0x01 move a
	 * stream from SyncML tags to MetInf tags.
	 */
	final static int WBXML_CODEPAGE_METINF		= (1);


	/// Global Tokens
	// MF System should be careful that WBXML_STR_*value can be changed
	final static int WBXML_SWITCH_PAGE	= (0x00);
	/**
	 * WBXML_END closes the innermost open element, or ends an attribute list.
	 */
	final static int WBXML_END			= (0x01);
	final static int WBXML_ENTITY			= (0x02);
	/**
	 * WBXML_STR_I is followed by an inline string ended by a zero byte, which is
	 * WBXML_END_STRING_TAG below.
	 */
	final static int WBXML_STR_I			= (0x03);
	/**
	 * WBXML_LITERAL and its _C, _A and _AC forms take a string table index for the tag name; each
	 * form is 0x04 with the content and attribute bits added, so 0x04 | 0x40 = 0x44.
	 */
	final static int WBXML_LITERAL		= (0x04);
	/**
	 * EXT_I tokens carry an inline string, EXT_T tokens carry a string table index, and plain EXT
	 * tokens carry nothing.
	 */
	final static int WBXML_EXT_I_0		= (0x40);
	final static int WBXML_EXT_I_1		= (0x41);
	final static int WBXML_EXT_I_2		= (0x42);
	final static int WBXML_PI				= (0x43);
	final static int WBXML_LITERAL_C		= (0x44);
	final static int WBXML_EXT_T_0		= (0x80);
	final static int WBXML_EXT_T_1		= (0x81);
	final static int WBXML_EXT_T_2		= (0x82);
	/**
	 * WBXML_STR_T takes a multi-byte offset into the string table instead of inline text.
	 */
	final static int WBXML_STR_T			= (0x83);
	final static int WBXML_LITERAL_A		= (0x84);
	final static int WBXML_EXT_0			= (0xC0);
	final static int WBXML_EXT_1			= (0xC1);
	final static int WBXML_EXT_2			= (0xC2);
	/**
	 * WBXML_OPAQUE is followed by a multi-byte length and then that many raw bytes, so its data
	 * may hold zero bytes.
	 */
	final static int WBXML_OPAQUE			= (0xC3);
	final static int WBXML_LITERAL_AC		= (0xC4);


	/// Application Level Token
	final static int WBXML_TOKEN_WITH_CONTENT	= (0x40);
	/**
	 * Tag bytes carry two flags over a six-bit token: an Add with content is 0x05 | 0x40 = 0x45,
	 * and 0x45 & WBXML_TOKEN_MASK gives back 0x05.
	 */
	final static int WBXML_TOKEN_WITH_ATTRS	= (0x80);
	final static int WBXML_TOKEN_MASK			= (0x3F);
	/**
	 * WBXML_CLOSE_BRACKET and WBXML_END_TAG are both 0x01, so closing an element and closing an
	 * attribute list write the same byte.
	 */
	final static int WBXML_CLOSE_BRACKET	=	(0x01);				/* close bracket */
	final static int WBXML_END_TAG		=		WBXML_END;			 /* end tag */
	final static int WBXML_START_STRING_TAG	=	WBXML_STR_I;		/* start string tag */
	/**
	 * A zero byte ends an inline string; it shares its value with WBXML_SWITCH_PAGE, so which one
	 * is meant depends on whether an inline string is being read.
	 */
	final static int WBXML_END_STRING_TAG		=	(0x00);		/* end of string tag */


	/// SyncML Attribute Tag Type
	// Codepage global namespace
	final static public int WBXML_CODEPAGE					= (0x00);

	// Page 0 SyncML tags
	final static int WBXML_PAGE_SYNCML						= (0x00);
	/**
	 * Tag tokens start at 0x05 because 0x00 to 0x04 are global tokens on every page; the highest
	 * here, 0x3C, still fits under WBXML_TOKEN_MASK.
	 */
	final static int WBXML_TAG_ADD							= (0x05);
	final static int WBXML_TAG_ALERT						= (0x06);
	final static int WBXML_TAG_ARCHIVE						= (0x07);
	final static int WBXML_TAG_ATOMIC						= (0x08);
	final static int WBXML_TAG_CHAL							= (0x09);
	final static int WBXML_TAG_CMD							= (0x0a);
	final static int WBXML_TAG_CMDID						= (0x0b);
	final static int WBXML_TAG_CMDREF						= (0x0c);
	final static int WBXML_TAG_COPY							= (0x0d);
	final static int WBXML_TAG_CRED							= (0x0e);
	final static int WBXML_TAG_DATA							= (0x0f);
	final static int WBXML_TAG_DELETE						= (0x10);
	final static int WBXML_TAG_EXEC							= (0x11);
	final static int WBXML_TAG_FINAL						= (0x12);
	final static int WBXML_TAG_GET							= (0x13);
	final static int WBXML_TAG_ITEM							= (0x14);
	final static int WBXML_TAG_LANG							= (0x15);
	final static int WBXML_TAG_LOCNAME						= (0x16);
	final static int WBXML_TAG_LOCURI						= (0x17);
	final static int WBXML_TAG_MAP							= (0x18);
	final static int WBXML_TAG_MAPITEM						= (0x19);
	final static int WBXML_TAG_META							= (0x1a);
	final static int WBXML_TAG_MSGID						= (0x1b);
	final static int WBXML_TAG_MSGREF						= (0x1c);
	final static int WBXML_TAG_NORESP						= (0x1d);
	final static int WBXML_TAG_NORESULTS					= (0x1e);
	final static int WBXML_TAG_PUT							= (0x1f);
	final static int WBXML_TAG_REPLACE						= (0x20);
	final static int WBXML_TAG_RESPURI						= (0x21);
	final static int WBXML_TAG_RESULTS						= (0x22);
	final static int WBXML_TAG_SEARCH						= (0x23);
	final static int WBXML_TAG_SEQUENCE						= (0x24);
	final static int WBXML_TAG_SESSIONID					= (0x25);
	final static int WBXML_TAG_SFTDEL						= (0x26);
	final static int WBXML_TAG_SOURCE						= (0x27);
	final static int WBXML_TAG_SOURCEREF					= (0x28);
	final static int WBXML_TAG_STATUS						= (0x29);
	final static int WBXML_TAG_SYNC							= (0x2a);
	final static int WBXML_TAG_SYNCBODY						= (0x2b);
	final static int WBXML_TAG_SYNCHDR						= (0x2c);
	final static int WBXML_TAG_SYNCML						= (0x2d);
	final static int WBXML_TAG_TARGET						= (0x2e);
	final static int WBXML_TAG_TARGETREF					= (0x2f);
	final static int WBXML_TAG_NULL							= (0x30);
	final static int WBXML_TAG_VERDTD						= (0x31);
	final static int WBXML_TAG_VERPROTO						= (0x32);
	final static int WBXML_TAG_NUMBEROFCHANGES				= (0x33);
	final static int WBXML_TAG_MOREDATA						= (0x34);
	/**
	 * Interface fields are public, static and final whether or not they say so, so the public
	 * modifier here changes nothing.
	 */
	final static public int WBXML_TAG_FIELD						= (0x35);
	final static public int WBXML_TAG_FILTER					= (0x36);
	final static public int WBXML_TAG_RECORD					= (0x37);
	final static public int WBXML_TAG_FILTERTYPE				= (0x38);
	final static public int WBXML_TAG_SOURCEPARENT			= (0x39);
	final static public int WBXML_TAG_TARGETPARENT			= (0x3a);
	final static public int WBXML_TAG_MOVE					= (0x3b);
	final static int WBXML_TAG_CORRELATOR					= (0x3c);

	// Page1 Metinf tags
	final static int WBXML_PAGE_METINF					= (0x01);
	/**
	 * MetInf tokens reuse the values of SyncML tokens: 0x05 is Anchor here but Add on page 0.
	 */
	final static int WBXML_METINF_ANCHOR	= (0x05);
	final static int WBXML_METINF_EMI		= (0x06);
	final static int WBXML_METINF_FORMAT	= (0x07);
	final static int WBXML_METINF_FREEID	= (0x08);
	final static int WBXML_METINF_FREEMEM	= (0x09);
	final static int WBXML_METINF_LAST		= (0x0a);
	final static int WBXML_METINF_MARK		= (0x0b);
	final static int WBXML_METINF_MAXMSGSIZE	= (0x0c);
	final static int WBXML_METINF_MEM		= (0x0d);
	final static int WBXML_METINF_METINF	= (0x0e);
	final static int WBXML_METINF_NEXT		= (0x0f);
	final static int WBXML_METINF_NEXTNONCE	= (0x10);
	final static int WBXML_METINF_SHAREDMEM	= (0x11);
	final static int WBXML_METINF_SIZE		= (0x12);
	final static int WBXML_METINF_TYPE		= (0x13);
	final static int WBXML_METINF_VERSION	= (0x14);
	final static int WBXML_METINF_MAXOBJSIZE	= (0x15);

	// Page 2 DevInf tags
	final static int WBXML_PAGE_DEVINF					= (0x02);

	/**
	 * DevInf is page 2 but has no WBXML_CODEPAGE_ name; only WBXML_PAGE_DEVINF gives its number.
	 */
	final static int WBXML_DEVINF_CTCAP			= (0x05);
	final static int WBXML_DEVINF_CTTYPE		= (0x06);
	final static int WBXML_DEVINF_DATASTORE		= (0x07);
	final static int WBXML_DEVINF_DATATYPE		= (0x08);
	final static int WBXML_DEVINF_DEVID			= (0x09);
	final static int WBXML_DEVINF_DEVINF		= (0x0a);
	final static int WBXML_DEVINF_DEVTYP		= (0x0b);
	final static int WBXML_DEVINF_DISPLAYNAME	= (0x0c);
	final static int WBXML_DEVINF_DSMEM			= (0x0d);
	final static int WBXML_DEVINF_EXT			= (0x0e);
	final static int WBXML_DEVINF_FWV			= (0x0f);
	final static int WBXML_DEVINF_HWV			= (0x10);
	final static int WBXML_DEVINF_MAN			= (0x11);
	final static int WBXML_DEVINF_MAXGUIDSIZE	= (0x12);
	final static int WBXML_DEVINF_MAXID			= (0x13);
	final static int WBXML_DEVINF_MAXMEM		= (0x14);
	final static int WBXML_DEVINF_MOD			= (0x15);
	final static int WBXML_DEVINF_OEM			= (0x16);
	final static int WBXML_DEVINF_PARAMNAME		= (0x17);
	final static int WBXML_DEVINF_PROPNAME		= (0x18);
	final static int WBXML_DEVINF_RX			= (0x19);
	final static int WBXML_DEVINF_RXPREF		= (0x1a);
	final static int WBXML_DEVINF_SHAREDMEM		= (0x1b);
	final static int WBXML_DEVINF_SIZE			= (0x1c);
	final static int WBXML_DEVINF_SOURCEREF		= (0x1d);
	final static int WBXML_DEVINF_SWV			= (0x1e);
	final static int WBXML_DEVINF_SYNCCAP		= (0x1f);
	final static int WBXML_DEVINF_SYNCTYPE		= (0x20);
	final static int WBXML_DEVINF_TX			= (0x21);
	final static int WBXML_DEVINF_TXPREF		= (0x22);
	final static int WBXML_DEVINF_VALENUM		= (0x23);
	final static int WBXML_DEVINF_VERCT			= (0x24);
	final static int WBXML_DEVINF_VERDTD		= (0x25);
	final static int WBXML_DEVINF_XNAM			= (0x26);
	final static int WBXML_DEVINF_XVAL			= (0x27);
	final static int WBXML_DEVINF_UTC			= (0x28);
	final static int WBXML_DEVINF_NUMBEROFCHANGES	= (0x29);
	final static int WBXML_DEVINF_LARGEOBJS		= (0x2a);
	final static int WBXML_DEVINF_PROPERTY		= (0x2b);
	final static int WBXML_DEVINF_PROPPARAM		= (0x2c);
	final static int WBXML_DEVINF_MAXOCCUR		= (0x2d);
	final static int WBXML_DEVINF_NOTRUNCATE	= (0x2e);

	/**
	 * These values are not in declaration order, since FilterRx is 0x30 and FilterCap is 0x31, so
	 * look them up by value rather than by position.
	 */
	final static int WBXML_DEVINF_FILTERCAP = 0x31;
	final static int WBXML_DEVINF_FILTERRX = 0x30;
	final static int WBXML_DEVINF_FILTERKEYWORD = 0x32;
	final static int WBXML_DEVINF_FIELDLEVEL = 0x33;
	final static int WBXML_DEVINF_HIERARCHICALSYNC = 0x34;

	/// SyncML version codes
	final static int WBXML_VERSION					= (0x02);				/* version code */

	/// SyncML public id
	// Public id
	final static int WBXML_PUBLICID_TOKEN_V11		= (0x0FD3);				/* SyncML 1.1 public id */
	/**
	 * Public ids above 0x7F need two multi-byte bytes, so 0x1201 becomes 0xA4 0x01.
	 */
	final static int WBXML_PUBLICID_TOKEN_V12		= (0x1201);				/* SyncML 1.2 public id */
	final static int WBXML_PUBLICID_TOKEN_V10		= (0x0FD1);				/* SynCML 1.0 public id */

	//----------------------------------------------------------------------------------------------------------------------
	// WBXML error codes
	//----------------------------------------------------------------------------------------------------------------------
	final static int WBXML_ERR_OK						 = 0;	/// No Error
	/**
	 * Zero means success and every failure code is nonzero, so a result can be tested against
	 * WBXML_ERR_OK.
	 */
	final static int WBXML_ERR_FAIL					 = 1;	/// Fail
	final static int WBXML_ERR_UNKNOWN_ELEMENT         = 2;   /// The element is not matching in WBXML table.
	final static int WBXML_ERR_MEMORY_NOT_ENOUGH       = 3;   /// not enougb memory in buffer
	final static int WBXML_ERR_IMPLICIT_BUFFER_END     = 4;   /// implicit buffer end
	final static int WBXML_ERR_BUFFER_TOO_SMALL        = 5;   /// buffer is to small
	final static int WBXML_ERR_INVALID_PARAMETER       = 6;   /// invalid parameter
	/**
	 * The codes run from 0 to 8 without gaps, and each value is used once.
	 */
	final static int WBXML_ERR_UNKNOWN                 = 7;
	final static int WBXML_ERR_ZEROBIT_TAG 			 = 8;
}
