/*
 * Holds a string with length and size counters, starting empty and zero.
 */
package com.fenneren.dm.eng.core;

public class XDMText
{
	public String text;
	public int len;
	public int size;

	public XDMText()
	{
		text = "";
		len = 0;
		size = 0;
	}
}
