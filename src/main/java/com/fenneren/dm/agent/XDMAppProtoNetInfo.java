/*
 * Reads the device's APN settings from the Android telephony carriers provider into this
 * network-info object, and writes edited settings back. The get methods find the preferred APN,
 * falling back to the row flagged current. On multi-SIM devices the preferred APN comes from one
 * of two URIs, picked by a system property. The chosen row id is kept in a static field, and the
 * save path later updates that row and the preferred-APN URI with every non-empty field, then
 * resets the id to 1. The Context and the selected id are static and shared by all instances. A
 * get call should run before xdmAgentAppProtoSetAccount so the update targets the row that was
 * just read.
 */
package com.fenneren.dm.agent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.fenneren.dm.tp.XTPHttpUtil;
import com.samsung.android.telephony.MultiSimManager;

public class XDMAppProtoNetInfo
{

	public int protoType;	
	public int protoAppType;
	public int napAddrType;
	/**
	 * Holds the APN name, proxy address and proxy port read from, or written to, the carriers row.
	 */
	public XDMAppConnectSetting napAddr;
	/**
	 * Despite the name, it is filled from and saved to the carriers "authtype" column.
	 */
	public String apntype;
	public XDMAuthInfo authInfo;
	public String auth;
	public int opMode;
	public int inactiveDataTime;
	public String m_szHomeURL;
	public String szAccountName;
	public String m_szMmsc;
	public String m_szMmsproxy;
	public String m_szProxyAddr;
	public String m_szMmsname;
	public int m_nMmspxport;
	public XDMDNSAddr[] dnsAddr;
	public int nbaType;
	/**
	 * Shared by all instances and set by the first constructor call that finds it null.
	 */
	private static Context context ;
	private final static String[] APN_PROJECTION = {
		"_id", "name", "apn", "proxy", "port", "user", "server", "password",
		"mmsc", "mcc", "mnc", "numeric", "mmsproxy", "mmsport", "authtype"
	};

	private final static String[] searchProjection = {
		"_id", "name", "apn"
	};

	private final static Uri APN_CONTENT_URI = Uri.parse("content://telephony/carriers");
	private final static Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private final static Uri PREFERAPN_URI2 = Uri.parse("content://telephony/carriers/preferapn2");

	public static final int PROTO_ADDRESS_APN = 0;
	public static final int PROTO_ADDRESS_E164 = 1;
	public static final int PROTO_ADDRESS_IPV4 = 2;
	/**
	 * Row id of the carriers entry that the next save updates. It starts at 1, is set by the get
	 * methods, and goes back to 1 after each save.
	 */
	private static int selectedAPNID = 1;
	/**
	 * Set by xdmAgentAppGetNetInfo: true once the preferred-APN query returns a cursor, false when
	 * it returns null or anything throws.
	 */
	public static boolean existApn = false;
	/**
	 * Set by xdmAgentAppSaveNetInfo and read by xdmAgentAppProtoSetAccount to build its return
	 * value.
	 */
	private boolean saveFailed = false;

	public XDMAppProtoNetInfo (Context context){
		// Only the first non-null context is stored; contexts passed to later instances are
		// ignored.
		if(this.context == null)
			this.context = context;
	}

	public static boolean xdmAgentAppGetExistApn () 
	{
	    return existApn;
	}

	public static void xdmAgentAppSetExistApn (boolean bexist) 
	{
	    existApn = bexist;
	}
	
	/**
	 * Only records the selected APN row id in selectedAPNID; it copies no settings into the
	 * fields.
	 */
	public void xdmAgentAppGetBootStrapNetInfo ()
	{
	    XDMDebug.XDM_DEBUG ("");

		Cursor apnCursor = null;
		Cursor preferCursor = null;
		Cursor netInfoCursor = null;

		try {
	    
		    //APN Settings
		    if( MultiSimManager.getSimSlotCount() > 1 )
		    {
			    // A property value of 0 selects the preferapn URI; any other value selects
			    // preferapn2.
			    int simID = android.os.SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
			    if( simID == 0 )
					apnCursor = context.getContentResolver().query(PREFERAPN_URI, searchProjection, null, null, null);
			    else
					apnCursor = context.getContentResolver().query(PREFERAPN_URI2, searchProjection, null, null, null);
			}
		    else
		    {
		        apnCursor = context.getContentResolver().query(PREFERAPN_URI, searchProjection, null, null, null);
		    }
		    
		    if (apnCursor != null) {
		        if (apnCursor.moveToFirst()) {
					int id = apnCursor.getInt(apnCursor.getColumnIndexOrThrow("_id"));
					apnCursor.close();
					// Looks up the full carriers row to confirm the id exists. If no row matches,
					// selectedAPNID keeps its previous value.
					netInfoCursor = context.getContentResolver().query(APN_CONTENT_URI, null, "_id ='" + id + "'", null, null);
					if (netInfoCursor != null) {
						if (netInfoCursor.getCount() > 0) {
							if (netInfoCursor.moveToFirst()) {
								selectedAPNID = id;
							}
						}                   
						netInfoCursor.close();
					}
		        } else {
		                XDMDebug.XDM_DEBUG_EXCEPTION ("there is no enabled apn in PREFERAPN_URI!!!!!!!");

		                //pick one apn among them    
		                preferCursor = context.getContentResolver().query(APN_CONTENT_URI, null, "current ='1'", null, null);
		                if (preferCursor != null) {
		                    if (preferCursor.getCount() > 0) {
		                        if (preferCursor.moveToFirst()) {
		                            selectedAPNID = preferCursor.getInt(apnCursor.getColumnIndexOrThrow("_id"));
		                            XDMDebug.XDM_DEBUG_PRIVATE("there is no enabled apn in PREFERAPN_URI selectedAPNID =" + selectedAPNID);
		                        } else {
		                            XDMDebug.XDM_DEBUG_EXCEPTION ("there is no enabled apn!!!!!!!");
		                        }
		                    } 
		                    preferCursor.close();
		                }
		        }
		    }
	   } catch(Exception e) {
			// Exceptions are only logged, so the caller gets no signal and selectedAPNID may be
			// unchanged.
			XDMDebug.XDM_DEBUG_EXCEPTION (e.toString());
	    } finally {
	        if (apnCursor != null) {
	            apnCursor.close();
	        }
	        if (preferCursor != null) {
	        	preferCursor.close();
	        }
			if (netInfoCursor != null) {
				netInfoCursor.close();
			}
	    }
	}

	/**
	 * Fills netInfo with the name, APN, proxy, port, user, password and authtype of the preferred
	 * APN row, or of the current row when no preferred row exists.
	 */
	public void xdmAgentAppGetNetInfo (XDMAppProtoNetInfo netInfo)
	{
		Cursor apnCursor = null;
		Cursor preferCursor = null;
		Cursor netInfoCursor = null;

		try {   
	    
		    //APN Settings
		    if( MultiSimManager.getSimSlotCount() > 1 )
		    {
			    int simID = android.os.SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
			    if( simID == 0 )
					apnCursor = context.getContentResolver().query(PREFERAPN_URI, searchProjection, null, null, null);
			    else
					apnCursor = context.getContentResolver().query(PREFERAPN_URI2, searchProjection, null, null, null);
			}
		    else
		    {
		        apnCursor = context.getContentResolver().query(PREFERAPN_URI, searchProjection, null, null, null);
		    }
		    
		    if (apnCursor != null) {
		        // Marked true as soon as the query returns a cursor, even if that cursor has no
		        // rows.
		        xdmAgentAppSetExistApn(true);    
		
		        int id;
		        if (apnCursor.moveToFirst()) {        
					id = apnCursor.getInt(apnCursor.getColumnIndexOrThrow("_id"));
		        } else {
		            // Default row id when neither a preferred nor a current row is found; the
		            // lookup below then tries row 1.
		            id = 1;
		            XDMDebug.XDM_DEBUG_EXCEPTION ("there is no enabled apn in PREFERAPN_URI!!!!!!!");
		
		            //pick one apn among them    
		            preferCursor = context.getContentResolver().query(APN_CONTENT_URI, null, "current ='1'", null, null);
		            if (preferCursor != null) {
		                if (preferCursor.getCount() > 0) {
		                    if (preferCursor.moveToFirst()) {
		                        id = preferCursor.getInt(apnCursor.getColumnIndexOrThrow("_id"));
		                        selectedAPNID = id;
		                        XDMDebug.XDM_DEBUG_PRIVATE("there is no enabled apn in PREFERAPN_URI selectedAPNID="+selectedAPNID);
								// This branch fills netInfo from the current row. The lookup by id
								// after it reads the same row again and overwrites the fields that
								// are non-empty there.
								netInfo.szAccountName = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[1])); //name
		                        String szTmpAPN = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[2])); //apn
		                        if (!TextUtils.isEmpty(szTmpAPN)) { 
		                        	
		                            // napAddr is created lazily, so it stays null when both the
		                            // APN and proxy columns are empty.
		                            if (null==netInfo.napAddr) {
		                                netInfo.napAddr = new XDMAppConnectSetting();
		                            }
									netInfo.napAddr.m_szApn = szTmpAPN;
		                        }                                   
		                        String szTmpProxyAddr = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[3])); //proxy
		                        if (!TextUtils.isEmpty(szTmpProxyAddr)) {
		                        	
		                            if (null==netInfo.napAddr) {
		                                netInfo.napAddr = new XDMAppConnectSetting();
		                            }
		                            netInfo.napAddr.m_szPrimaryProxyAddr = XTPHttpUtil.xtpCheckValidIPAddress(szTmpProxyAddr);   
		
		                            String tmpProxyPort = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[4]));//port
		                            // Port is reset to 0 before parsing so that an empty port
		                            // column does not leave a port from an earlier read.
		                            netInfo.napAddr.nPrimary_proxy_port = 0;
		                            if (!TextUtils.isEmpty(tmpProxyPort)) {
		                            	// A port that is not numeric throws NumberFormatException.
		                            	// The catch below then marks existApn false, and any
		                            	// fields already copied stay set.
		                            	netInfo.napAddr.nPrimary_proxy_port = Integer.valueOf(tmpProxyPort);
		                            	XDMDebug.XDM_DEBUG_PRIVATE("proxy port is " + netInfo.napAddr.nPrimary_proxy_port);
		                            }                                    
		                        }
		                        
		                        String szTmpUsername = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[5])); //user
		                        if (!TextUtils.isEmpty(szTmpUsername)) {
		                            if (null==netInfo.authInfo) {
		                                netInfo.authInfo = new XDMAuthInfo();
		                            }
		                            netInfo.authInfo.szId = szTmpUsername;
		                            netInfo.authInfo.szPasswd = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[7])); //password
		                        }
		                        //apn type
		                        netInfo.apntype = preferCursor.getString(preferCursor.getColumnIndexOrThrow(APN_PROJECTION[14])); //authtype
		                    }   
		                } else {
		                    XDMDebug.XDM_DEBUG_EXCEPTION ("there is no enabled apn!!!!!!!");
		                }                       
		            }
		        }
		    
		        apnCursor.close();
		       
		        // Reads the full row for the chosen id. For example, preferred id 5 fetches the
		        // row with _id '5', and selectedAPNID becomes 5 only if that row exists.
		        netInfoCursor = context.getContentResolver().query(APN_CONTENT_URI, null, "_id ='" + id + "'", null, null);
		        if(netInfoCursor!=null && netInfoCursor.getCount()>0){
		            if (netInfoCursor.moveToFirst()) {
		
		                selectedAPNID = id;
						netInfo.szAccountName = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[1])); //name
		                String szTmpAPN = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[2])); //apn
		                // Columns that are empty leave the matching netInfo fields as they were,
		                // so values from an earlier call can survive.
		                if (!TextUtils.isEmpty(szTmpAPN)) { 
		                	
		                    if (null==netInfo.napAddr) {
		                        netInfo.napAddr = new XDMAppConnectSetting();
		                    }
							netInfo.napAddr.m_szApn = szTmpAPN;
		                }                                   
		                String szTmpProxyAddr = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[3])); //proxy
		                if (!TextUtils.isEmpty(szTmpProxyAddr)) {
		                	
		                    if (null==netInfo.napAddr) {
		                        netInfo.napAddr = new XDMAppConnectSetting();
		                    }
		                    netInfo.napAddr.m_szPrimaryProxyAddr = XTPHttpUtil.xtpCheckValidIPAddress(szTmpProxyAddr);   
		
		                    String tmpProxyPort = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[4]));//port
		                    netInfo.napAddr.nPrimary_proxy_port = 0;
		                    if (!TextUtils.isEmpty(tmpProxyPort)) {
			                        netInfo.napAddr.nPrimary_proxy_port = Integer.valueOf(tmpProxyPort);
			                        XDMDebug.XDM_DEBUG_PRIVATE("proxy port is " + netInfo.napAddr.nPrimary_proxy_port);
		                    }
		                }
		                String szTmpUsername = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[5])); //user
		                if (!TextUtils.isEmpty(szTmpUsername)) {
		                    if (null==netInfo.authInfo) {
		                        netInfo.authInfo = new XDMAuthInfo();
		                    }
		                    netInfo.authInfo.szId = szTmpUsername;
		                    netInfo.authInfo.szPasswd = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[7])); //password
		                }
		                //apn type
		                netInfo.apntype = netInfoCursor.getString(netInfoCursor.getColumnIndexOrThrow(APN_PROJECTION[14])); //authtype
		                       
		            }                  
		            netInfoCursor.close();
		        }
		    }
		    else {       
		        // A null cursor from the preferred-APN query is treated as no APN being available.
		        xdmAgentAppSetExistApn(false);    
		    }
	    } catch(Exception e){
		    xdmAgentAppSetExistApn(false);
		    XDMDebug.XDM_DEBUG_EXCEPTION (e.toString());
	    }finally {
	        if (netInfoCursor!=null) {
	        	netInfoCursor.close();
	        }
	        if (apnCursor != null) {
	        	apnCursor.close();
	        }
	        if(preferCursor != null) {
				preferCursor.close();
	        }
		}
	}


	/**
	 * protoAccount is not used. The result is false when the update throws, and true otherwise.
	 */
	public boolean xdmAgentAppProtoSetAccount(int protoAccount, XDMAppProtoNetInfo netInfo)
	{
		// saveFailed is cleared at the start of the save, so the result reflects only this call.
		xdmAgentAppSaveNetInfo (netInfo);
		
		return !saveFailed;
	}

	/**
	 * Builds ContentValues only from non-empty fields, so an empty field leaves its column
	 * unchanged in the stored row.
	 */
	private void xdmAgentAppSaveNetInfo(XDMAppProtoNetInfo netInfo)
	{
	    // Captured before any reset so the update targets the row chosen by the last get call.
	    String szParamIndex = String.valueOf(selectedAPNID);
	    saveFailed = false;
	  
		ContentValues values = new ContentValues();

		if (!TextUtils.isEmpty(netInfo.szAccountName)) {
			values.put(APN_PROJECTION[1], netInfo.szAccountName); //name 
		} 
		
		if (null != netInfo.napAddr) {

			if (!TextUtils.isEmpty(netInfo.napAddr.m_szApn)) {
				values.put(APN_PROJECTION[2], netInfo.napAddr.m_szApn); //apn 
			}
			
			if (!TextUtils.isEmpty(netInfo.napAddr.m_szPrimaryProxyAddr)) {
				// An all-zero address is saved as an empty proxy column instead of being stored
				// literally.
				if (netInfo.napAddr.m_szPrimaryProxyAddr.equals("0.0.0.0")) {
					values.put(APN_PROJECTION[3], "");
				} else {
					values.put(APN_PROJECTION[3], netInfo.napAddr.m_szPrimaryProxyAddr); //proxy
				}          
		 
				// The port is written only when a proxy address is present; a port of 0 is saved
				// as an empty string.
				if (netInfo.napAddr.nPrimary_proxy_port==0) {
					values.put(APN_PROJECTION[4], ""); 
				} else {
					values.put(APN_PROJECTION[4], netInfo.napAddr.nPrimary_proxy_port); //port
				}
			}
		} else {
			XDMDebug.XDM_DEBUG_EXCEPTION ("netInfo.napAddr is Null" );
		}

		if (null != netInfo.authInfo) {
		
			if (!TextUtils.isEmpty(netInfo.authInfo.szId)) {
				values.put(APN_PROJECTION[5], netInfo.authInfo.szId); //user 
			} 
		
			if (!TextUtils.isEmpty(netInfo.authInfo.szPasswd)) {
				values.put(APN_PROJECTION[7], netInfo.authInfo.szPasswd); //password 
			}
		} else {
			XDMDebug.XDM_DEBUG_EXCEPTION ("netInfo.authInfo is Null" );
		}

		// The authtype column is written from apntype, matching how the get method filled it.
		if (!TextUtils.isEmpty(netInfo.apntype)) {
			values.put(APN_PROJECTION[14], netInfo.apntype); //authtype 
		}else {
			XDMDebug.XDM_DEBUG_EXCEPTION ("netInfo.apntype is Null" );
		}
	    
		// An empty ContentValues hashes to 0, so this branch covers the case where no field was
		// collected. Nothing is updated and the id is reset.
		if ((values.hashCode() == 0)) { 
			selectedAPNID = 1;
		} else {
			try {
			    Uri netInfoUri = APN_CONTENT_URI.buildUpon().appendPath(szParamIndex).build();
				int ret = context.getContentResolver().update(netInfoUri, values, null, null);

				XDMDebug.XDM_DEBUG ("update completed " + ret + " accounts");
		 		
			    // Writes the same values through the preferred-APN URI of the data SIM, chosen by
			    // the same property rule as the read methods.
			    if (MultiSimManager.getSimSlotCount() > 1) {
				    int simID = android.os.SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
				    if (simID == 0)
						ret = context.getContentResolver().update(PREFERAPN_URI, values, null, null);
				    else
						ret = context.getContentResolver().update(PREFERAPN_URI2, values, null, null);
				} else {
					ret = context.getContentResolver().update(PREFERAPN_URI, values, null, null);
				}

				XDMDebug.XDM_DEBUG ("update completed "+ret+" accounts");
			} catch (Exception e) {
				// Any failure in either update makes xdmAgentAppProtoSetAccount return false.
				saveFailed = true;
				XDMDebug.XDM_DEBUG_EXCEPTION ("Can't update DB");
				XDMDebug.XDM_DEBUG_EXCEPTION (e.toString());
			}
			// Reset whether or not the update succeeded, so a later save without a fresh get call
			// targets row 1.
			selectedAPNID = 1;
		}
	}

	/**
	 * DNS server address entry whose IPv4 string starts empty rather than null.
	 */
	public static class XDMDNSAddr
	{
		public String szIpv4;
		public XDMDNSAddr() {
			szIpv4="";
		}
	}

	/**
	 * Login data for the APN: szId and szPasswd map to the user and password columns, and type is
	 * neither read nor written in this class.
	 */
	public static class XDMAuthInfo
	{
		public String szId;	
		public String szPasswd;
		public int type;
	}
}
