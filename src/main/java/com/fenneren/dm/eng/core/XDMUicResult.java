/*
 * Carries a user-interaction result; MultiSelected has room for 32 choices, and only this package
 * can construct one.
 */
package com.fenneren.dm.eng.core;

public class XDMUicResult
{
	public int result;
	public int MenuNumbers;
	public XDMText text;
	public int appId;
	public int UICType;
	public int SingleSelected;
	int UIC_MAX_CHOICE_MENU = 32;
	public int[] MultiSelected;

	XDMUicResult()
	{
		MultiSelected = new int[UIC_MAX_CHOICE_MENU];
	}
}
