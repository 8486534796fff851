package com.fenneren.dm.eng.core;

import android.util.Base64;

/**
 * Base64 of the engine (push data, private log lines, LAWMO messages). A decode of bad input gives
 * null.
 */
public class XDMBase64
{
	public static byte[] xdmBase64Encode(byte[] data)
	{
		if(data == null)
			return null;
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] xdmBase64Decode(byte[] data)
	{
		if(data == null)
			return null;
		try
		{
			return Base64.decode(data, Base64.DEFAULT);
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
	}
}
