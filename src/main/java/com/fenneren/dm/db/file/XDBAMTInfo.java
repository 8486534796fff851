/*
 * Serializable record of GPS position fields, non-GPS cell fields (validity, cell id, LAC, MNC,
 * MCC), operation and result-report data, policy dates and a tracking status, all public. The
 * constructor sets every String to empty except the two validity flags, "Y" and "N", and the
 * tracking status "10". It also sets nOperation to 0 and nResultReportType to 1, so a new record
 * never holds null.
 */
package com.fenneren.dm.db.file;

import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBAMTInfo  implements Serializable, XDMInterface, XAMTInterface  {

	/**
	 * Pinned at 1, so saved instances keep deserializing only while the class stays compatible and
	 * this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String m_szGpsIsValid;

	public String m_szGpsLatitude;
	public String m_szGpsLogitude;
	public String m_szGpsAltitude;
	public String m_szGpsSpeed;

	public String m_szGpsCourse;
	public String m_szGpsHorizontalUncertainty;
	public String m_szGpsVerticalUncertainty;

	public String m_szGpsDate;
	
	/* set to false by default */
	public String m_szNonGpsIsValid;

	public String m_szNonGpsCellId;

	public String m_szNonGpsLAC;	

	public String m_szNonGpsMNC;
	public String m_szNonGpsMCC;

	public int	nOperation;

	public int  nResultReportType;
	public String m_szResultReportSourceUri;
	public String m_szResultReportTargetUri;

	public String m_szResultCode;		
	
	public String m_szPolicyStartDate;
	public String m_szPolicyEndDate;
	public String m_szPolicyInterval;	
	

	/* Mobile Tracking Status */
	public String m_szMobileTrackingStatus;

	public XDBAMTInfo() {

		// GPS validity starts as "Y" even though every GPS value below starts empty.
		m_szGpsIsValid = "Y";

		m_szGpsLatitude = "";
		m_szGpsLogitude = "";
		m_szGpsAltitude = "";

		m_szGpsSpeed = "";
		m_szGpsCourse = "";

		m_szGpsHorizontalUncertainty = "";
		m_szGpsVerticalUncertainty = "";

		m_szGpsDate = "";
		
		/* set to false by default */
		m_szNonGpsIsValid = "N";

		m_szNonGpsCellId = "";

		m_szNonGpsLAC = "";	

		m_szNonGpsMNC = "";

		m_szNonGpsMCC = "";

		nOperation = 0;

		nResultReportType = 1;
		m_szResultReportSourceUri = "";
		m_szResultReportTargetUri = "";

		m_szResultCode = "";		
		
		m_szPolicyStartDate = "";
		m_szPolicyEndDate = "";
		m_szPolicyInterval = "";	

		m_szMobileTrackingStatus = "10";
	}	
}
