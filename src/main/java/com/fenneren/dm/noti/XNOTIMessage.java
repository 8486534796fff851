package com.fenneren.dm.noti;

/**
 * A received push as queued: its transport (XNOTI_PUSH_TYPE_WAP 1, XNOTI_PUSH_TYPE_IP 2), whether
 * it came as a DM push (0) or a DS push (1), and the decoded data.
 */
public class XNOTIMessage
{
	public int pushType;
	public int nMode;
	public byte[] pData;
	public int dataSize;
}
