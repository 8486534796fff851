/*
 * Preference screen that lets the user start a DM session or open the settings screen, plus an
 * options-menu dialog that runs maintenance commands typed as text. Both preference actions need
 * the DM task to be initialized, and they do nothing while the agent sync mode is above 0 or the
 * transport reports a connection. The start action calls XUIAdapter.xuiAdpUserInitiate with init
 * type 1 and the current profile index. The command dialog copies each text change into
 * m_szResponseText, and OK passes that string to xuiSelectTestMenu.
 */
package com.fenneren.dm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneren.dm.R;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.adapter.XDMTargetAdapter;
import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMAppConnectSetting;
import com.fenneren.dm.agent.XDMAppProtoNetInfo;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.interfaces.XDBInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.tp.XTPAdapter;

/**
 * 
 * @brief DM UI Main Class
 * 
 */
public class XUIMainActivity extends PreferenceActivity 
	implements XDMDefInterface, XDMInterface, XDBInterface {
	
	/**
	 * These keys must match the keys in R.xml.wsdmuimain; a key that is not found leaves that
	 * preference with no click action.
	 */
	private static final String KEY_SOFTWARE_UPDATE = "startdm";
	private static final String KEY_DM_SETTING = "settingdm";
	
	/**
	 * Shared network info for the UI; onCreate ends by setting it to whatever xdmGetProxyData
	 * returns.
	 */
	public static XDMAppProtoNetInfo g_UiNetInfo;

	private Context m_Context;
	/**
	 * Static, so they are shared by every instance of the activity and replaced each time the
	 * command dialog opens.
	 */
	private static AlertDialog.Builder m_Builder = null;
    private static AlertDialog m_ConnectAlertDialog = null;
    /**
     * Updated on each text change in the command dialog and read when OK is pressed.
     */
    private String m_szResponseText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_Context = this;

        // Default connection settings and auth info are filled in when the constructor leaves them
        // null.
        g_UiNetInfo = new XDMAppProtoNetInfo(m_Context);
        if( g_UiNetInfo.napAddr == null)
        { 
        	g_UiNetInfo.napAddr = new XDMAppConnectSetting();
        }
        if( g_UiNetInfo.authInfo == null)
        { 
        	g_UiNetInfo.authInfo = new XDMAppProtoNetInfo.XDMAuthInfo();
        }
        // This replaces the object built above with the service's proxy data; the cast needs that
        // data to be an XDMAppProtoNetInfo.
        g_UiNetInfo = (XDMAppProtoNetInfo) XDMService.xdmGetProxyData();
        
        addPreferencesFromResource(R.xml.wsdmuimain);
        
        Preference SwPref = findPreference(KEY_SOFTWARE_UPDATE);
        if(SwPref != null)
        {
        	SwPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
			    	xuiCallUiDmStartDm();
			    return true;
                }
			});	
        }
        
        Preference SettingPref = findPreference(KEY_DM_SETTING);
        if(SettingPref != null)
        {
        	SettingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
			    	xuiCallUiDmSetting();
			    return true;
                }
			});	
        }
        // Key presses on this screen get no default handling.
        setDefaultKeyMode(DEFAULT_KEYS_DISABLE);
    }

    /**
     * Returning false keeps the search key from opening a search UI.
     */
    @Override
    public boolean onSearchRequested() {
    	return false;
    }
    
    /**
     * Item id 0 is the id that onOptionsItemSelected maps to the command dialog.
     */
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(0, 0, 0, "Input MasterKey").setIcon(android.R.drawable.ic_menu_manage);
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) 
    {
    	switch (item.getItemId()) 
    	{
        	case 0:
        		xuiInputCommandDialog();
            	break;
        }
		return super.onOptionsItemSelected(item);
    }

    /**
     * The text watcher is attached only when the layout has wssdmUicInput_edit. Without it, OK
     * passes whatever m_szResponseText already holds.
     */
    private void xuiInputCommandDialog(){
    	LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.xdmui_uic_alert_dialog, null);
        
        EditText text = (EditText) textEntryView.findViewById(R.id.wssdmUicInput_edit);
        if(text != null)
        {
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                	m_szResponseText = s.toString();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                		int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, 
                		int start, int before, int count) {
                }
            });		
        }
        
        m_Builder = new AlertDialog.Builder(m_Context);
        m_Builder.setTitle(R.string.WSS_STR_DM_Title2);        
        m_Builder.setMessage("Input command key string");
        m_Builder.setView(textEntryView)
        .setPositiveButton(R.string.WSS_STR_COMMON_OK,new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                	 xuiSelectTestMenu(m_szResponseText);
                 }
            });
	    
    	m_ConnectAlertDialog = m_Builder.create();	    
	    // The listener returns false for every key, so keys keep their default dialog behavior.
	    m_ConnectAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
	    		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event){		
	    			return false;
	    		}
	    });
	    m_ConnectAlertDialog.show();    	
    }

    /**
     * Compares the input, ignoring case, with reset, dev, wbxml, dump and privatelog. Empty or
     * unknown input does nothing beyond the log line. reset wipes stored data, reloads profile
     * info into XDMNvmClass and sets UI mode 0, so xuiAdpUserInitiate can start again. dev only
     * logs device info, and the other three call XDMDebug toggles.
     */
    protected void xuiSelectTestMenu(String szInputKey) {
    	XDMDebug.XDM_DEBUG("key event occured on Dialog : " + szInputKey);
    	
    	if (!TextUtils.isEmpty(szInputKey)) {	
    		if ("reset".compareToIgnoreCase(szInputKey) == 0) {
	    		XDB.xdbFullRestAll();
	    		XDB.XDMNvmClass.NVMSyncMLDMInfo = XDB.xdbGetProfileInfo();
	    		XUIAdapter.xuiAdpSetUiMode(0); 
	    		XDMService.xdmShowToast(this, "Reset FFS Complete", Toast.LENGTH_SHORT);
			} else if ( "dev".compareToIgnoreCase(szInputKey) == 0) {

				XDMDebug.XDM_DEBUG("xdmDevAdpGetOEMName :"+ XDMDevinfAdapter.xdmDevAdpGetOEMName());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetFullDeviceID "+ XDMDevinfAdapter.xdmDevAdpGetFullDeviceID());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetManufacturer :"+ XDMDevinfAdapter.xdmDevAdpGetManufacturer());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetModel :"+ XDMDevinfAdapter.xdmDevAdpGetModel());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetLanguage :"+ XDMDevinfAdapter.xdmDevAdpGetLanguage());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetFirmwareVersion :"+ XDMDevinfAdapter.xdmDevAdpGetFirmwareVersion());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetSoftwareVersion :"+ XDMDevinfAdapter.xdmDevAdpGetSoftwareVersion());
				XDMDebug.XDM_DEBUG("xdmDevAdpGetHardwareVersion :"+ XDMDevinfAdapter.xdmDevAdpGetHardwareVersion());

				XDMDebug.XDM_DEBUG("xdmGetTargetSIMState :"+ XDMTargetAdapter.xdmGetTargetSIMState());

			} else if ( "wbxml".compareToIgnoreCase(szInputKey) == 0) {
				
				XDMDebug.xdmSetWbxmlFileLogOnOff();
				
			} else if ( "dump".compareToIgnoreCase(szInputKey) == 0) {
				
				XDMDebug.xdmSetWbxmlDumpLogOnOff();

			} else if ( "privatelog".compareToIgnoreCase(szInputKey) == 0) {
				
				XDMDebug.xdmSetPrivateLogOnOff();
			}
		}
    }
    
    
    /**
     * Opens XUISettingActivity only when sync mode is 0 or less and no transport connection
     * exists. When that check fails, nothing is shown.
     */
    private void xuiCallUiDmSetting(){
    	XDMDebug.XDM_DEBUG("");
    	
    	if(XDMTask.g_IsDMInitialized == true)
    	{
			if((XDMAgent.xdmAgentGetSyncMode() <= 0) && 
				(XTPAdapter.xtpAdpGetIsConnected() == false))
			{
				Intent intent = new Intent(XUIMainActivity.this,
						XUISettingActivity.class);
				startActivity(intent);
        	}
    	}else{
    		XDMService.xdmShowToast(this, getString(R.string.WSS_STR_DM_Not_Init),Toast.LENGTH_SHORT);
    	}
    }
      
	/**
	 * Passes init type 1 and the stored profile index, so xuiAdpUserInitiate stores the same index
	 * again.
	 */
	protected void xuiCallUiDmStartDm(){
		XDMDebug.XDM_DEBUG("");
		if(XDMTask.g_IsDMInitialized == true)
    	{
			if((XDMAgent.xdmAgentGetSyncMode() <= 0) && 
				(XTPAdapter.xtpAdpGetIsConnected() == false))
			{
				XUIAdapter.xuiAdpUserInitiate(1, XDB.xdbGetProfileIndex());
    	}
    	}else{
    		XDMService.xdmShowToast(this, getString(R.string.WSS_STR_DM_Not_Init),Toast.LENGTH_SHORT);
    	}
	
	}
}
