package com.fenneren.dm.interfaces;

/**
 * Constants of the DM engine that its implementers read unqualified.
 */
public interface XDMInterface {

	/**
	 * Where the management session stands while it processes a received message.
	 */
	public enum XDMProcessingState
	{
		XDM_PROC_NONE,
		XDM_PROC_ALERT,
		XDM_PROC_EXEC,
		XDM_PROC_GET,
		XDM_PROC_REPLACE,
		XDM_PROC_FINISH
	}
}
