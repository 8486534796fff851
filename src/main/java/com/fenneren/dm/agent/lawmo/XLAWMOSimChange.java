/*
 * Writes SIM details from XLAWMOAdapter into the OM tree under ./Ext/OSPS/devInfo/SIM: MNC and MCC
 * as decimal text, the trimmed MSISDN, a date and a one-space Ext leaf. Without an OM it logs and
 * writes nothing. The static flag is set and read only through its accessors, and the node build
 * does not touch it.
 */
package com.fenneren.dm.agent.lawmo;

import android.text.TextUtils;

import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.eng.core.XDMOmTree;

public class XLAWMOSimChange extends XDMAgent {
	
	private static boolean bSimChangeFlag = false;

	
	public static boolean xlawmoGetbSimChange(){
		return bSimChangeFlag;
	}
	
	public static void xlawmoSetbSimChange(boolean bSimprofileChanged){
		bSimChangeFlag = bSimprofileChanged;
	}
	/**
	 * LA/WMO OM tree branch create (SIM change)
	 * @brief initialize LA/WMO OM node
	 */
	 public void xlawmoSimChangeMakeNode() {

		XDMDebug.XDM_DEBUG("");
		
		String buf = null;
		XDMOmTree om = xdmAgentGetOM();

		if (om == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("OM Addr is NULL");
			return;
		}

		XLAWMOAdapter.xlawmoAdpGetNonGpsSIM();


		xdm_SET_OM_PATH(om, "./Ext/OSPS/devInfo", 8, 1);

		buf = "./Ext/OSPS/devInfo/SIM";
		xdm_SET_OM_PATH(om, buf, 8, 1);

		buf = "./Ext/OSPS/devInfo/SIM/MNC";
		// The int form drops leading zeros, so an MNC of 05 comes back as 5 and is stored as "5".
		XDMAgent.xdmAgentSetOMAccStr(om, buf, Integer.toString(XLAWMOAdapter.xlawmoAdpGetNonGpsSIMMNC()),
				8, 2);

		buf = "./Ext/OSPS/devInfo/SIM/MCC";
		
		XDMAgent.xdmAgentSetOMAccStr(om, buf, Integer.toString(XLAWMOAdapter.xlawmoAdpGetNonGpsSIMMCC()),
				8, 2);

		buf = "./Ext/OSPS/devInfo/SIM/MSISDN";
		
		String szTempData = XLAWMOAdapter.xlawmoAdpGetNonGpsSIMMSISDN();
		// The null check keeps trim() off a null value, and a number that is all spaces becomes
		// empty after trimming, so both cases store an empty string.
		if(!TextUtils.isEmpty(szTempData))
		{

			szTempData = szTempData.trim();
		}

		if(TextUtils.isEmpty(szTempData)) {
				XDMAgent.xdmAgentSetOMAccStr(om, buf, "", 8, 2); 
		} else {
				XDMAgent.xdmAgentSetOMAccStr(om, buf, szTempData, 8, 2);
		}


		buf = "./Ext/OSPS/devInfo/SIM/date";
		XDMAgent.xdmAgentSetOMAccStr(om, buf, XLAWMOAdapter.xlawmoAdpGetDate(), 8, 2);
				
		buf = "./Ext/OSPS/devInfo/SIM/Ext";
		XDMAgent.xdmAgentSetOMAccStr(om, buf, " ",	24, 2);		
		
	}
}
