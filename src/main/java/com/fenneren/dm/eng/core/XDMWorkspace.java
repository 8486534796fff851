package com.fenneren.dm.eng.core;

import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XUICInterface;

import com.fenneren.dm.eng.parser.XDMParserElement;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * State of one DM session: the message and command counters, the received message, the package to
 * send, the HMAC of the last response, and the paused UIC alert with the user's answer.
 */
public class XDMWorkspace
{
	public int sessionId;
	public int msgId;
	public int cmdId;
	public int serverMsgId;
	public String m_szServerUri = "";
	public String m_szSourceUri = "";
	public String m_szTargetUri = "";
	public boolean bAuthenticated;
	public int authCount;
	public boolean bFinal;

	public XDMInterface.XDMProcessingState procState = XDMInterface.XDMProcessingState.XDM_PROC_NONE;
	public ByteArrayOutputStream buf;
	public byte[] sendBuf;
	public XDMHmacData recvHmacData;

	/** the commands of the received message, and how far processing got (a UIC alert pauses it) */
	public List<XDMParserElement> recvCmds;
	public int recvIndex;
	public XDMParserElement recvHdr;
	/** the statuses and results answered so far */
	public List<XDMParserElement> respCmds;
	public boolean bServerCommands;
	/** a UIC alert was handed to the user and waits for the answer */
	public boolean bUicWaiting;
	/** commands left that are not executed: -1 after a refused confirmation, until the next command */
	public int nNotExecuted;

	public XDMUicOption uicOption;
	public XUICInterface.XUICFlag uicFlag = XUICInterface.XUICFlag.UIC_NONE;
	public XDMList uicData;
}
