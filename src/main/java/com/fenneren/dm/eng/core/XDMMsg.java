package com.fenneren.dm.eng.core;

import android.os.Handler;
import android.os.Message;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.XDMUITask;

/**
 * Message bus of the engine: xdmSendMessage posts an item to the DM task (XDMTask.g_hDmTask),
 * xdmSendUIMessage to the UI task (XDMUITask.g_hDmUiTask). The item carries the event id and its
 * parameter.
 */
public class XDMMsg
{
	public static class XDMMsgParam
	{
		public Object param;
		public Object paramFree;
	}

	public static class XDMMsgItem
	{
		public int type;
		public XDMMsgParam param;
	}

	private static XDMMsgItem xdmCreateMsgItem(int type, Object param, Object paramFree)
	{
		XDMMsgItem item = new XDMMsgItem();
		item.type = type;
		item.param = new XDMMsgParam();
		item.param.param = param;
		item.param.paramFree = paramFree;
		return item;
	}

	private static void xdmPost(Handler handler, XDMMsgItem item)
	{
		if(handler == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("task handler is null, message " + item.type + " dropped");
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = item;
		handler.sendMessage(msg);
	}

	public static void xdmSendMessage(int type, Object param, Object paramFree)
	{
		// XDMService sends the first message right after starting the task thread: give it up to 1 s to build its handler
		for(int i = 0; XDMTask.g_hDmTask == null && i < 100; i++)
			try { Thread.sleep(10); } catch(InterruptedException e) { break; }
		xdmPost(XDMTask.g_hDmTask, xdmCreateMsgItem(type, param, paramFree));
	}

	public static void xdmSendUIMessage(int type, Object param, Object paramFree)
	{
		xdmPost(XDMUITask.g_hDmUiTask, xdmCreateMsgItem(type, param, paramFree));
	}

	public static XDMAbortMsgParam xdmCreateAbortMessage(int abortCode, boolean userReq)
	{
		XDMAbortMsgParam param = new XDMAbortMsgParam();
		param.abortCode = abortCode;
		param.userReq = userReq;
		return param;
	}
}
