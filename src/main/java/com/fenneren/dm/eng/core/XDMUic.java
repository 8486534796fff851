package com.fenneren.dm.eng.core;

import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBProflieListInfo;
import com.fenneren.dm.db.file.XDBUICResultKeepInfo;

/**
 * Create, copy and free the UIC options and results; the last result is also kept in the profile
 * list (tUicResultKeep) so that a session resumed later still has the user's answer.
 */
public class XDMUic
{
	public static XDMUicOption xdmUicCreateUicOption()
	{
		return new XDMUicOption();
	}

	public static XDMUicOption xdmUicCopyUicOption(XDMUicOption dest, XDMUicOption src)
	{
		if(src == null)
			return dest;
		if(dest == null)
			dest = new XDMUicOption();
		dest.appId = src.appId;
		dest.UICType = src.UICType;
		dest.minDT = src.minDT;
		dest.maxDT = src.maxDT;
		dest.text = xdmUicCopyText(src.text);
		dest.defaultResponse = xdmUicCopyText(src.defaultResponse);
		dest.maxLen = src.maxLen;
		dest.inputType = src.inputType;
		dest.echoType = src.echoType;
		dest.uicMenuNumbers = src.uicMenuNumbers;
		dest.uicMenuList = src.uicMenuList != null ? src.uicMenuList.clone() : new String[XDMUicOption.UIC_MAX_CHOICE_MENU];
		dest.progrType = src.progrType;
		dest.progrCurSize = src.progrCurSize;
		dest.progrMaxSize = src.progrMaxSize;
		return dest;
	}

	public static void xdmUicFreeUicOption(XDMUicOption option)
	{
		if(option == null)
			return;
		option.text = null;
		option.defaultResponse = null;
		option.uicMenuList = null;
	}

	public static XDMUicResult xdmUicCreateResult()
	{
		XDMUicResult result = new XDMUicResult();
		result.text = new XDMText();
		return result;
	}

	public static XDMUicResult xdmUicCopyResult(XDMUicResult dest, XDMUicResult src)
	{
		if(src == null)
			return dest;
		if(dest == null)
			dest = xdmUicCreateResult();
		dest.result = src.result;
		dest.MenuNumbers = src.MenuNumbers;
		dest.text = xdmUicCopyText(src.text);
		dest.appId = src.appId;
		dest.UICType = src.UICType;
		dest.SingleSelected = src.SingleSelected;
		dest.MultiSelected = src.MultiSelected != null ? src.MultiSelected.clone() : null;
		return dest;
	}

	public static void xdmUicFreeResult(XDMUicResult result)
	{
		if(result == null)
			return;
		result.text = null;
		result.MultiSelected = null;
	}

	// Keeps the result with its status in the profile list and hands it back.
	public static XDMUicResult xdmUicSetResultKeep(XDMUicResult result, int nStatus)
	{
		if(result == null || XDB.XDMNvmClass == null)
			return result;
		XDBProflieListInfo list = XDB.XDMNvmClass.tProfileList;
		XDBUICResultKeepInfo keep = list.tUicResultKeep;
		keep.eStatus = nStatus;
		keep.appId = result.appId;
		keep.UICType = result.UICType;
		keep.result = result.result;
		keep.number = result.SingleSelected;
		keep.m_szText = result.text != null && result.text.text != null ? result.text.text : "";
		keep.nLen = result.text != null ? result.text.len : 0;
		keep.nSize = result.text != null ? result.text.size : 0;
		XDB.xdbSetProflieList(list);
		return result;
	}

	// The kept result, or null when none is kept.
	public static XDMUicResult xdmUicGetResultKeep()
	{
		if(XDB.XDMNvmClass == null)
			return null;
		XDBUICResultKeepInfo keep = XDB.XDMNvmClass.tProfileList.tUicResultKeep;
		if(keep.eStatus == 0)
			return null;
		XDMUicResult result = xdmUicCreateResult();
		result.appId = keep.appId;
		result.UICType = keep.UICType;
		result.result = keep.result;
		result.SingleSelected = keep.number;
		result.text.text = keep.m_szText;
		result.text.len = keep.nLen;
		result.text.size = keep.nSize;
		return result;
	}

	private static XDMText xdmUicCopyText(XDMText src)
	{
		XDMText dest = new XDMText();
		if(src != null)
		{
			dest.text = src.text;
			dest.len = src.len;
			dest.size = src.size;
		}
		return dest;
	}
}
