package com.fenneren.dm.eng.core;

/**
 * Character helpers of the engine (the C library's ctype and hex digits).
 */
public class XDMMem
{
	// 0..15 to '0'..'9', 'A'..'F'.
	public static char xdmLibHexToChar(int nValue)
	{
		nValue &= 0x0f;
		return (char)(nValue < 10 ? '0' + nValue : 'A' + nValue - 10);
	}

	// The characters up to the first NUL.
	public static String xdmLibCharToString(char[] szBuf)
	{
		if(szBuf == null)
			return "";
		int nLen = 0;
		while(nLen < szBuf.length && szBuf[nLen] != '\0')
			nLen++;
		return new String(szBuf, 0, nLen);
	}

	public static boolean xdmLibIsNum(char c)
	{
		return c >= '0' && c <= '9';
	}

	public static boolean xdmLibIsAlphaNum(char c)
	{
		return xdmLibIsNum(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
