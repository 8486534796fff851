/*
 * Lets the user edit the DM server profiles loaded from XDB and writes them back. onCreate loads
 * the profile array and, when it exists, DrawTab builds the tab and xuiCurrentTabSet fills the
 * edit fields and two authentication spinners. Their listeners copy each edit into the array slot
 * named by the static m_nSelectedIndex. Saving goes through xuiProfileSave (the SAVE menu item or
 * the back key) or through the Yes button of the network edit dialog. Both paths parse each server
 * URL, store each profile while the static row state is raised, then store the profile list and
 * the selected index.
 */
package com.fenneren.dm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import com.fenneren.dm.R;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBProfileInfo;
import com.fenneren.dm.db.file.XDBUrlInfo;
import com.fenneren.dm.interfaces.XDBInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.tp.XTPHttpUtil;

/**
 * Screen for editing the DM server profiles.
 * 
 * @see TabActivity
 * @see XDMInterface
 * @see XDBInterface
 */
public class XUIProfileActivity extends TabActivity implements XDBInterface, XDMInterface
{
    /**
     * Id passed to showDialog by the Edit Network Info menu item and matched in onCreateDialog.
     */
    private static final int DIALOG_NETWORK_PROFILE_EDIT_YES_NO = 1;
    /**
     * Profiles being edited, as returned by XDB.xdbReadListInfo(2); the save loops index it at 0
     * to 2, so it must hold at least three entries. Listeners write edits here until a save stores
     * them through XDB.
     */
    private XDBProfileInfo[]    m_LocalSyncDMInfo_t;
    /**
     * Index of the shown profile. It is static, so every listener reads the value current when the
     * event fires, not the one at registration. It comes from the profileIndex extra and is passed
     * on to the network profile screen.
     */
    private static int          m_nSelectedIndex = 0;
    /**
     * True only while a save loop is storing profiles through XDB.xdbSetProfileInfo; each loop
     * sets it back to false when it ends.
     */
    private static boolean      m_bRowState      = false;
    /**
     * Index of the profile being stored during a save loop, 0 to 2; it keeps the last value after
     * the loop ends.
     */
    private static int          m_nRow;

    /**
     * Returns whether a profile row is currently being written.
     * 
     * @return true while the profiles are being saved row by row
     */
    public static boolean xuiGetRowState()
    {
        return m_bRowState;
    }

    /**
     * Sets the current profile row.
     * 
     * @param Row row index
     * @return the stored row index
     */
    public static int xuiSetRow(int Row)
    {
        // Overwrites the same static row the save loops set, so a call during a save changes what
        // xuiGetRow reports.
        m_nRow = Row;
        return m_nRow;
    }

    /**
     * Returns the current profile row.
     * 
     * @return m_nRow the row index
     */
    public static int xuiGetRow()
    {
        return m_nRow;
    }

    /**
     * Fills the edit fields and the authentication type spinners with the given profile and keeps
     * the local profile data in sync with later edits.
     * 
     * @param iSelected index of the displayed profile
     */
    private void xuiCurrentTabSet(int iSelected)
    {
        // Each call registers another watcher on every field, and setText also fires any watchers
        // added by earlier calls; all of them write into the slot of m_nSelectedIndex.
        EditText edit = (EditText) findViewById(R.id.ProfileEdit1);
        edit.setText(m_LocalSyncDMInfo_t[iSelected].ProfileName);

        edit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Writes to the slot of m_nSelectedIndex, not iSelected, so the edit follows
                // whichever profile is selected when the text changes; the watchers below work the
                // same way for their own fields.
                m_LocalSyncDMInfo_t[m_nSelectedIndex].ProfileName = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                ;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ;
            }
        });

        edit = (EditText) findViewById(R.id.ProfileEdit2);
        edit.setText(m_LocalSyncDMInfo_t[iSelected].ServerUrl);

        edit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                m_LocalSyncDMInfo_t[m_nSelectedIndex].ServerUrl = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                ;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ;
            }
        });

        edit = (EditText) findViewById(R.id.ProfileEdit3);
        edit.setText(m_LocalSyncDMInfo_t[iSelected].ServerID);
        edit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                m_LocalSyncDMInfo_t[m_nSelectedIndex].ServerID = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                ;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ;
            }
        });

        edit = (EditText) findViewById(R.id.ProfileEdit4);
        edit.setText(m_LocalSyncDMInfo_t[iSelected].ServerPwd);
        edit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                m_LocalSyncDMInfo_t[m_nSelectedIndex].ServerPwd = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                ;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ;
            }
        });

        edit = (EditText) findViewById(R.id.ProfileEdit5);
        edit.setText(m_LocalSyncDMInfo_t[iSelected].UserName);
        edit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                m_LocalSyncDMInfo_t[m_nSelectedIndex].UserName = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                ;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ;
            }
        });

        edit = (EditText) findViewById(R.id.ProfileEdit6);
        edit.setText(m_LocalSyncDMInfo_t[iSelected].Password);
        edit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                m_LocalSyncDMInfo_t[m_nSelectedIndex].Password = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                ;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ;
            }
        });

        // client authentication type; spinner positions are the stored type plus one
        Spinner spinner = (Spinner) findViewById(R.id.spinner7);
        int nClientAuthType = m_LocalSyncDMInfo_t[iSelected].AuthType;
        ArrayAdapter<CharSequence> clientadapter = ArrayAdapter.createFromResource(this, R.array.Auth_Type, android.R.layout.simple_spinner_item);
        clientadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(clientadapter);
        // Example: a stored AuthType of 0 selects position 1, and a stored -1 selects position 0,
        // the first entry of Auth_Type.
        spinner.setSelection(nClientAuthType + 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Reverses the offset: position 2 stores 1 and position 0 stores -1. The spinner
                // can also deliver the initial setSelection here, which writes back the same
                // value.
                m_LocalSyncDMInfo_t[m_nSelectedIndex].AuthType = position - 1;
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }

        });

        // server authentication type
        spinner = (Spinner) findViewById(R.id.spinner8);
        int nServerAuthType = m_LocalSyncDMInfo_t[iSelected].nServerAuthType;
        ArrayAdapter<CharSequence> serveradapter = ArrayAdapter.createFromResource(this, R.array.Auth_Type, android.R.layout.simple_spinner_item);
        serveradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(serveradapter);
        // Uses the same Auth_Type list and plus-one offset as the client spinner.
        spinner.setSelection(nServerAuthType + 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                m_LocalSyncDMInfo_t[m_nSelectedIndex].nServerAuthType = position - 1;
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }

        });
    }

    /**
     * Opens the network profile screen for the selected profile and closes this one.
     */
    private void xuiCallUiDmNetProfile()
    {
        // Carries the current static selection so the next screen opens on the same profile;
        // finish then closes this screen.
        Intent i = new Intent(this, XUINetProfileActivity.class);
        i.putExtra("profileIndex", m_nSelectedIndex);
        startActivity(i);
        finish();
    }

    /**
     * Builds the confirmation shown for the Edit Network Info menu item; any other id goes to the
     * superclass.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id)
        {
            case DIALOG_NETWORK_PROFILE_EDIT_YES_NO:
                dialog = new AlertDialog.Builder(XUIProfileActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle("NETWORK PROFILE EDIT")
                        .setMessage("Do you want Save and Close Profile info ?")
                        .setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            // Cancelling only dismisses the dialog; the screen stays open and
                            // nothing is stored.
                            public void onCancel(DialogInterface dialog)
                            {

                            }
                        }).setPositiveButton(R.string.WSS_STR_COMMON_Yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                String URL = null;
                                String pAddress = null;
                                String pProtocol = null;
                                int nPort = 0;

                                // With no loaded profiles there is nothing to store, so it moves
                                // straight to the network screen.
                                if (m_LocalSyncDMInfo_t == null)
                                {
                                    xuiCallUiDmNetProfile();
                                    return;
                                }

                                // Follows the same steps as xuiProfileSave for indexes 0 to 2,
                                // except that XDB.XDMNvmClass and its tProfileList are used
                                // directly, NVMSyncMLDMInfo is not reloaded and no toast is shown.
                                for (int i = 0; i < 3; i++)
                                {
                                    XDBUrlInfo Parser = XTPHttpUtil.xtpURLParser(m_LocalSyncDMInfo_t[i].ServerUrl);
                                    URL = Parser.pURL;
                                    pAddress = Parser.pAddress;
                                    nPort = Parser.nPort;
                                    pProtocol = Parser.pProtocol;
                                    // The URL is replaced by the parser's form of it, and the
                                    // parsed address, port and protocol fill the matching fields.
                                    m_LocalSyncDMInfo_t[i].ServerUrl = URL;
                                    m_LocalSyncDMInfo_t[i].ServerIP = pAddress;
                                    m_LocalSyncDMInfo_t[i].ServerPort = nPort;
                                    m_LocalSyncDMInfo_t[i].Protocol = pProtocol;
                                    // The _Org fields take the same parsed values, so both sets
                                    // agree after the save.
                                    m_LocalSyncDMInfo_t[i].ServerUrl_Org = m_LocalSyncDMInfo_t[i].ServerUrl;
                                    m_LocalSyncDMInfo_t[i].ServerIP_Org = m_LocalSyncDMInfo_t[i].ServerIP;
                                    m_LocalSyncDMInfo_t[i].ServerPort_Org = m_LocalSyncDMInfo_t[i].ServerPort;
                                    m_LocalSyncDMInfo_t[i].Protocol_Org = m_LocalSyncDMInfo_t[i].Protocol;
                                    // Raised before each store so xuiGetRowState and xuiGetRow
                                    // report which row xdbSetProfileInfo is writing.
                                    m_bRowState = true;
                                    m_nRow = i;
                                    XDB.xdbSetProfileInfo(m_LocalSyncDMInfo_t[i]);
                                    // Keeps the list's name for slot i in step with the edited
                                    // profile name before the list itself is stored below.
                                    XDB.XDMNvmClass.tProfileList.ProfileName[i] = m_LocalSyncDMInfo_t[i].ProfileName;
                                }

                                m_bRowState = false;

                                // The selected profile is recorded in the list and also stored on
                                // its own by xdbSetProfileIndex.
                                XDB.XDMNvmClass.tProfileList.Profileindex = m_nSelectedIndex;

                                XDB.xdbSetProflieList(XDB.XDMNvmClass.tProfileList);
                                XDB.xdbSetProfileIndex(m_nSelectedIndex);

                                xuiCallUiDmNetProfile();
                            }
                        }).setNegativeButton(R.string.WSS_STR_COMMON_Cancel, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Close not to save this profile info
                                xuiCallUiDmNetProfile();
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Handles the option menu selection.
     * 
     * @param item selected menu item
     * @return result of the superclass handler
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Ids 0, 1 and 2 are the ones added in onCreateOptionsMenu. After any case the item still
        // goes to the superclass, whose result is returned.
        switch (item.getItemId())
        {
            case 0:
            {// Save and Close
                // Saving runs before finish, so the profiles and list are stored before the screen
                // closes.
                xuiProfileSave();
                finish();
            }
                break;
            case 1:
                // close without saving
                finish();
                break;
            case 2: // Edit Network info
            {
                showDialog(DIALOG_NETWORK_PROFILE_EDIT_YES_NO);
            }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the option menu.
     * 
     * @param menu menu to fill
     * @return result of the superclass handler
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // These ids must match the cases of onOptionsItemSelected: 0 saves and closes, 1 closes, 2
        // asks before opening the network screen.
        menu.add(0, 0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, 1, 0, "revert").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 0, "Edit Network Info").setIcon(android.R.drawable.ic_menu_edit);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the profiles and draws the tab; if XDB returns null, no layout is inflated and no
     * fields are shown.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        XDMDebug.XDM_DEBUG("");

        // Defaults to profile 0 when the caller sends no profileIndex extra.
        m_nSelectedIndex = getIntent().getIntExtra("profileIndex", 0);

        if (m_LocalSyncDMInfo_t == null)
        {
            m_LocalSyncDMInfo_t = new XDBProfileInfo[3];
            // The cast requires list type 2 to yield an XDBProfileInfo array.
            m_LocalSyncDMInfo_t = (XDBProfileInfo[]) XDB.xdbReadListInfo(2);

            if (m_LocalSyncDMInfo_t != null)
            {
                DrawTab();
            }
        }
    }

    /**
     * Inflates the profile layout into the tab host and adds one tab, labelled with the first
     * profile's name, whose content is ProfileText0.
     */
    private void DrawTab()
    {

        TabHost m_TabHost = getTabHost();

        LayoutInflater.from(this).inflate(R.layout.xdmui_profile, m_TabHost.getTabContentView(), true);

        TabHost.TabSpec ts1 = m_TabHost.newTabSpec("tab1");
        ts1.setIndicator(m_LocalSyncDMInfo_t[0].ProfileName, getResources().getDrawable(android.R.drawable.btn_star_big_on));
        ts1.setContent(R.id.ProfileText0);
        m_TabHost.addTab(ts1);

        m_TabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            public void onTabChanged(String tabId)
            {

                // Switching to tab1 resets the selection to profile 0 before the fields are
                // refilled.
                if ("tab1".compareTo(tabId) == 0)
                {
                    m_nSelectedIndex = 0;
                }

                xuiCurrentTabSet(m_nSelectedIndex);
            }
        });

        // Fields are filled for the profile named by the intent extra before that index is made
        // the current tab.
        xuiCurrentTabSet(m_nSelectedIndex);
        m_TabHost.setCurrentTab(m_nSelectedIndex);
    }

    /**
     * Parses the server URL of every profile, stores the profiles and the profile list and
     * makes the selected profile the active one.
     * 
     * @see XDBInterface
     */
    protected void xuiProfileSave()
    {
        // Returns without storing anything or showing the toast when no profiles were loaded.
        if (m_LocalSyncDMInfo_t == null)
        {
            return;
        }

        String URL = null;
        String pAddress = null;
        String pProtocol = null;
        int nPort = 0;

        // Covers indexes 0 to 2 whichever profile was edited, so every profile is parsed again and
        // rewritten. Example: a ServerUrl is replaced by the parser's pURL, and its address, port
        // and protocol fill ServerIP, ServerPort and Protocol.
        for (int i = 0; i < 3; i++)
        {
            XDMDebug.XDM_DEBUG_PRIVATE("Tab : " + String.valueOf(i));

            XDBUrlInfo Parser = XTPHttpUtil.xtpURLParser(m_LocalSyncDMInfo_t[i].ServerUrl);
            URL = Parser.pURL;
            pAddress = Parser.pAddress;
            nPort = Parser.nPort;
            pProtocol = Parser.pProtocol;
            m_LocalSyncDMInfo_t[i].ServerUrl = URL;
            m_LocalSyncDMInfo_t[i].ServerIP = pAddress;
            m_LocalSyncDMInfo_t[i].ServerPort = nPort;
            m_LocalSyncDMInfo_t[i].Protocol = pProtocol;
            m_LocalSyncDMInfo_t[i].ServerUrl_Org = m_LocalSyncDMInfo_t[i].ServerUrl;
            m_LocalSyncDMInfo_t[i].ServerIP_Org = m_LocalSyncDMInfo_t[i].ServerIP;
            m_LocalSyncDMInfo_t[i].ServerPort_Org = m_LocalSyncDMInfo_t[i].ServerPort;
            m_LocalSyncDMInfo_t[i].Protocol_Org = m_LocalSyncDMInfo_t[i].Protocol;

            // DB
            m_bRowState = true;
            // The row index and state are set before each store so xuiGetRow and xuiGetRowState
            // name the profile being written.
            m_nRow = i;
            XDB.xdbSetProfileInfo(m_LocalSyncDMInfo_t[i]);

            // The name in the list is updated only when XDB's NVM data and its profile list exist;
            // the profile itself is stored either way.
            if (XDB.XDMNvmClass != null)
            {
                if (XDB.XDMNvmClass.tProfileList != null)
                {
                    XDB.XDMNvmClass.tProfileList.ProfileName[i] = m_LocalSyncDMInfo_t[i].ProfileName;
                }
            }
        }

        m_bRowState = false;

        XDMDebug.XDM_DEBUG_PRIVATE("iTapIndex=" + m_nSelectedIndex);

        // The index, the reloaded profile, the list and the toast happen only when all three NVM
        // objects exist; otherwise the profiles above are stored but the list and index are not.
        if (XDB.XDMNvmClass != null)
        {
            if (XDB.XDMNvmClass.tProfileList != null)
            {
                if (XDB.XDMNvmClass.NVMSyncMLDMInfo != null)
                {
                    XDMDebug.XDM_DEBUG("Save to database...");
                    XDB.XDMNvmClass.tProfileList.Profileindex = m_nSelectedIndex;
                    // Reloads the active profile from XDB after Profileindex is set in memory but
                    // before xdbSetProfileIndex stores it.
                    XDB.XDMNvmClass.NVMSyncMLDMInfo = XDB.xdbGetProfileInfo();
                
                    if(XDB.XDMNvmClass.NVMSyncMLDMInfo != null)
                    {
                        // The connection reference from XDB is copied into the reloaded profile
                        // only when the reload returned one.
                        XDB.XDMNvmClass.NVMSyncMLDMInfo.ConRef = XDB.xdbGetConRef();
                    }

                    XDB.xdbSetProflieList(XDB.XDMNvmClass.tProfileList);
                    XDB.xdbSetProfileIndex(m_nSelectedIndex);

                    XDMService.xdmShowToast(this, "Saved", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Saves the profiles and closes the screen when the back key is released.
     * 
     * @param keyCode key code
     * @param event key event
     * @return result of the superclass handler
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Only the back key is handled here; every other key goes straight to the superclass, and
        // the back key's release reaches it too after the save and finish.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                xuiProfileSave();
                finish();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }
}
