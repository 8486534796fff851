package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBResyncModeInfo implements Serializable
{
	private static final long    serialVersionUID   = 1L;
	
	/** For No Checking Nonce Value(0:Checking, 1:No Checking) */
	public boolean                nNoceResyncMode    = false;
	
	/**
	 * Package-private. nNoceResyncMode starts false, which the field note maps to checking the
	 * nonce.
	 */
	XDBResyncModeInfo()
	{
	}
}
