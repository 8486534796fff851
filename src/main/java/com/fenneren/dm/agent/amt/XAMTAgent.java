package com.fenneren.dm.agent.amt;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.interfaces.XAMTInterface;

/**
 * Runs the AMT operation the server's Exec stored, when the session has finished: the operation is
 * posted, unchanged, to XDMService.g_hAMTHandler.
 */
public class XAMTAgent implements XAMTInterface
{
	public static void xamtAgentExecuteOperation()
	{
		int nOperation = XDBAMT.xdbAmtGetOperation();
		XDMDebug.XDM_DEBUG("nOperation : " + nOperation);

		switch(nOperation)
		{
		case XAMT_OPERATION_GET_LOCATION:
			if(XDMService.g_hAMTHandler != null)
				XDMService.g_hAMTHandler.sendEmptyMessage(XAMT_OPERATION_GET_LOCATION);
			break;
		default:
			break;
		}
	}
}
