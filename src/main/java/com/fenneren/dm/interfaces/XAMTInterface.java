/*
 * Defines the constants the mobile tracking code shares. They cover operation and tracking-state
 * codes, location-source and last-location modes, and timeout values. They also cover status and
 * result codes as Strings, and the node paths that name GPS and cell location fields. Nothing here
 * holds state; callers pick a constant and compare or store its value.
 */
package com.fenneren.dm.interfaces;

public interface XAMTInterface {

	// operation
	public static final int XAMT_OPERATION_NONE = 0;
	/**
	 * Operation codes run 0 to 4, with DONE at 10, so no constant here has a value from 5 to 9.
	 */
	public static final int XAMT_OPERATION_GET_LOCATION = 1;
	public static final int XAMT_OPERATION_TRACKING = 2;
	public static final int XAMT_OPERATION_STOP = 3;
	public static final int XAMT_OPERATION_LAST_LOCATION = 4;
	public static final int XAMT_OPERATION_DONE = 10;

	/**
	 * Tracking results reuse 0 to 2, the same numbers as NONE, GET_LOCATION and TRACKING above.
	 * Whether a stored int is an operation or a tracking result is known only from where it was
	 * read, not from its value.
	 */
	public static final int XAMT_OPERATION_TRACKING_DONE = 0;
	public static final int XAMT_OPERATION_TRACKING_OK = 1;
	public static final int XAMT_OPERATION_TRACKING_CONTINUE = 2;

	/**
	 * ALL is 0, so an int field left at its Java default reads as ALL.
	 */
	public static final int XAMT_START_LOCATION_ALL = 0;
	public static final int XAMT_START_LOCATION_GPS = 1;
	public static final int XAMT_START_LOCATION_NETWORK = 2;
	

	/**
	 * NONE is 0, the int default; GPS and NETWORK take the same numbers 1 and 2 as the start
	 * selectors above.
	 */
	public static final int XAMT_LAST_LOCATION_MODE_NONE = 0;
	public static final int XAMT_LAST_LOCATION_MODE_GPS = 1;
	public static final int XAMT_LAST_LOCATION_MODE_NETWORK = 2;
	
	/**
	 * Each value is written as 1000 times a count: GPS 15000, network 10000, intent wait 60000 and
	 * delay 2000. The GPS wait is 5000 longer than the network one.
	 */
	public static final int XAMT_GPS_LOCATION_TIME_OUT = 1000 * 15;
	public static final int XAMT_NETWORK_LOCATION_TIME_OUT = 1000 * 10;
	public static final int XAMT_LOCATION_INTENT_WAIT_TIME = 1000 * 60;
	public static final int XAMT_GPS_NETWORK_LOCATION_DELAY_TIME = 1000 * 2;
	
	// external status
	public static final String XAMT_EXT_STATUS_STOP = "10";
	/**
	 * Status and result codes are Strings, so compare them with equals; == on Strings tests
	 * identity, not content.
	 */
	public static final String XAMT_EXT_STATUS_TRACKING = "20";
	public static final String XAMT_EXT_STATUS_AMT_OFF = "30";

	// generic result code
	public static final String XAMT_GENERIC_SUCCEEDED = "1200";
	public static final String XAMT_GENERIC_CLIENT_ERROR = "1400";
	public static final String XAMT_GENERIC_AMT_OFF = "1452";

	// Result report
	public static final String XAMT_ALERT_TYPE_RESULT_REPORT = "urn:oma:at:lawmo:1.0:OperationComplete";

	// OSPS AMT GPS Parameter
	public static final String OSPS_AMT_PATH = "./Ext/OSPS/MobileTraking";
	/**
	 * The two roots are different strings, one ending in MobileTraking and one in MobileTracking.
	 * Each path below is spelled out in full, so changing a root constant does not change the
	 * paths built on its spelling.
	 */
	public static final String OSPS_AMT_PATH2 = "./Ext/OSPS/MobileTracking";

	public static final String OSPS_AMT_GPS_PATH = "./Ext/OSPS/MobileTraking/GPS";
	public static final String OSPS_AMT_REQUESTOR_PATH = "./Ext/OSPS/MobileTraking/RequestorName";
	public static final String OSPS_AMT_NONGPS_PATH = "./Ext/OSPS/MobileTraking/NonGPS";
	/**
	 * Status and Operations sit under the MobileTracking root, unlike the GPS, NonGPS and
	 * Operation nodes beside them.
	 */
	public static final String OSPS_AMT_STATUS_PATH = "./Ext/OSPS/MobileTracking/Status";
	public static final String OSPS_AMT_OPERATIONS_PATH = "./Ext/OSPS/MobileTracking/Operations";
	
	public static final String OSPS_AMT_OPERATION_PATH = "./Ext/OSPS/MobileTraking/Operation";
	public static final String OSPS_AMT_OPERATION_GET_PATH  = "./Ext/OSPS/MobileTraking/Operation/Get";
	public static final String OSPS_AMT_OPERATION_GET_LOCATION_PATH = "./Ext/OSPS/MobileTraking/Operation/Get/Location";

	/**
	 * Each leaf is OSPS_AMT_GPS_PATH plus a slash and a field name, written out rather than
	 * concatenated.
	 */
	public static final String OSPS_AMT_GPS_LATITUDE_PATH = "./Ext/OSPS/MobileTraking/GPS/latitude";
	public static final String OSPS_AMT_GPS_LONGITUDE_PATH = "./Ext/OSPS/MobileTraking/GPS/longitude";
	public static final String OSPS_AMT_GPS_ISVALID_PATH = "./Ext/OSPS/MobileTraking/GPS/isValid";
	public static final String OSPS_AMT_GPS_HORIZONTAL_UNCERTANITY_PATH = "./Ext/OSPS/MobileTraking/GPS/horizontalUncertainty";
	public static final String OSPS_AMT_GPS_VERTICAL_UNCERTANITY_PATH = "./Ext/OSPS/MobileTraking/GPS/verticalUncertainty";
	public static final String OSPS_AMT_GPS_DATE_PATH = "./Ext/OSPS/MobileTraking/GPS/Date";

	// OSPS AMT NONGPS Parameter
	public static final String OSPS_AMT_NONGPS_ISVALID_PATH = "./Ext/OSPS/MobileTraking/NonGPS/isValid";
	/**
	 * Cell identity leaves under the NonGPS node, named like the E2P_XAMT_NONGPS_* ids in
	 * XDBInterface.
	 */
	public static final String OSPS_AMT_NONGPS_CELLID_PATH = "./Ext/OSPS/MobileTraking/NonGPS/CellId";
	public static final String OSPS_AMT_NONGPS_LAC_PATH = "./Ext/OSPS/MobileTraking/NonGPS/LAC";
	public static final String OSPS_AMT_NONGPS_MNC_PATH = "./Ext/OSPS/MobileTraking/NonGPS/MNC";
	public static final String OSPS_AMT_NONGPS_MCC_PATH = "./Ext/OSPS/MobileTraking/NonGPS/MCC";
}
