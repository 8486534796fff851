package com.fenneren.dm.noti;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XNOTIInterface;

/**
 * Parses the OMA-DM package 0 (application/vnd.syncml.notification): a 16-byte digest, then the
 * trigger header (version 10 bits, ui-mode 2, initiator 1, future use 27, session id 16, server id
 * length 8, server id), then the vendor trigger body.
 */
public class XNOTIHandler implements XNOTIInterface
{
	private static final int XNOTI_TRIGGER_HEADER_IDX = XNOTI_DIGEST_LEN;
	private static final int XNOTI_TRIGGER_HEADER_FIXED_LEN = 8;

	public XNOTIMessage xnotiPushHdleMessageCopy(XNOTIMessage src)
	{
		if(src == null || src.pData == null)
			return null;
		XNOTIMessage msg = new XNOTIMessage();
		msg.pushType = src.pushType;
		msg.nMode = src.nMode;
		msg.dataSize = src.dataSize > 0 ? Math.min(src.dataSize, src.pData.length) : src.pData.length;
		msg.pData = new byte[msg.dataSize];
		System.arraycopy(src.pData, 0, msg.pData, 0, msg.dataSize);
		return msg;
	}

	public XNOTI xnotiPushHdleMsgHandler(XNOTIMessage msg)
	{
		byte[] data = msg.pData;
		if(data == null || data.length < XNOTI_TRIGGER_HEADER_IDX + XNOTI_TRIGGER_HEADER_FIXED_LEN)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("notification too short");
			return null;
		}

		XNOTI noti = new XNOTI();
		noti.appId = 0;
		noti.digest = new byte[XNOTI_DIGEST_LEN];
		System.arraycopy(data, 0, noti.digest, 0, XNOTI_DIGEST_LEN);

		int p = XNOTI_TRIGGER_HEADER_IDX;
		int b0 = data[p] & 0xff, b1 = data[p + 1] & 0xff, b2 = data[p + 2] & 0xff,
				b3 = data[p + 3] & 0xff, b4 = data[p + 4] & 0xff;
		XNOTITriggerheader header = new XNOTITriggerheader();
		header.version = (b0 << 2) | (b1 >> 6);
		// ui-mode 0..3 (not specified, background, informative, interactive) becomes XNOTI_MODE_* 1..4
		header.uiMode = ((b1 >> 4) & 0x03) + XNOTI_MODE_NOT_SPECIFIED;
		header.initiator = (b1 >> 3) & 0x01;
		// the session mode of XDBNotiInfo: 2 server initiated, 1 client initiated
		header.mode = header.initiator == XNOTI_INITIATED_SERVER ? 2 : 1;
		header.future = ((b1 & 0x07) << 24) | (b2 << 16) | (b3 << 8) | b4;
		int nSessionId = ((data[p + 5] & 0xff) << 8) | (data[p + 6] & 0xff);
		header.m_szSessionID = Integer.toHexString(nSessionId).toUpperCase();
		header.lenServerID = data[p + 7] & 0xff;
		p += XNOTI_TRIGGER_HEADER_FIXED_LEN;
		if(p + header.lenServerID > data.length)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("server id exceeds the notification");
			return null;
		}
		header.m_szServerID = new String(data, p, header.lenServerID, java.nio.charset.StandardCharsets.UTF_8);
		p += header.lenServerID;
		noti.triggerHeader = header;

		noti.triggerBody = new byte[data.length - p];
		System.arraycopy(data, p, noti.triggerBody, 0, noti.triggerBody.length);

		XDMDebug.XDM_DEBUG("version " + header.version + ", uiMode " + header.uiMode + ", initiator " + header.initiator);
		XDMDebug.XDM_DEBUG_PRIVATE("serverID " + header.m_szServerID + ", sessionID " + header.m_szSessionID);
		return noti;
	}
}
