package com.fenneren.dm.interfaces;

/**
 * OMA-DM user interaction (UIC) constants: the answer a user gave to a UIC alert.
 */
public interface XUICInterface {

	public enum XUICFlag
	{
		UIC_NONE,
		UIC_TRUE,
		UIC_FALSE,
		UIC_CANCELED,
		UIC_TIMEOUT
	}
}
