/*
 * Pairs push header details with raw body bytes, serializable so the pair can travel as one
 * object.
 */
package com.fenneren.dm.noti;

import java.io.Serializable;

public class XNOTIWapPush implements Serializable{
	/*------------------------------------
		Variable declaration
	------------------------------------*/
	private static final long serialVersionUID = 1L;
	
	public XNOTIWapPushInfo	tWapPushInfo;
	public byte[]			pBody;

	/*------------------------------------
		Function declaration
	------------------------------------*/
	/*
		initialize XNOT_TWapPush structure
	 */
	public XNOTIWapPush() {
		// The header info is created at once, while pBody stays null until it is set.
		tWapPushInfo = new XNOTIWapPushInfo();
	}
}
