package com.fenneren.dm.eng.core;

import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XUICInterface;

import java.io.ByteArrayOutputStream;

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

	public XDMUicOption uicOption;
	public XUICInterface.XUICFlag uicFlag = XUICInterface.XUICFlag.UIC_NONE;
	public XDMList uicData;
}
