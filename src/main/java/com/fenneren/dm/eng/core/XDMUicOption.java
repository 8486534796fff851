package com.fenneren.dm.eng.core;

/**
 * The options of a UIC alert (OMA-DM 1.2 user interaction, alerts 1100-1106): its type (1 display,
 * 2 confirm, 3 input, 4 single choice, 5 multi choice, 6 progress), the display times, the text,
 * default response, input limits, the choice menu and progress sizes.
 */
public class XDMUicOption
{
	public static final int UIC_MAX_CHOICE_MENU = 32;

	public int appId;
	public int UICType;
	public int minDT;
	public int maxDT;
	public XDMText text = new XDMText();
	public XDMText defaultResponse = new XDMText();
	public int maxLen;
	public int inputType;
	public int echoType;
	public int uicMenuNumbers;
	public String[] uicMenuList = new String[UIC_MAX_CHOICE_MENU];
	public int progrType;
	public long progrCurSize;
	public long progrMaxSize;
}
