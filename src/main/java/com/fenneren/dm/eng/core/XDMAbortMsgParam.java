package com.fenneren.dm.eng.core;

/**
 * Parameter of the abort message (XEVENT_DM_ABORT): the abort reason (XEVENT_ABORT_*) and whether
 * the user asked for it.
 */
public class XDMAbortMsgParam
{
	public int abortCode;
	public boolean userReq;
}
