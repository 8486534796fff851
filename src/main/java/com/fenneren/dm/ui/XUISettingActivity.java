/*
 * Shows the DM settings as a preference screen built in code with two entries: the selected server
 * profile and the current network account. onCreate reloads the active profile and copies the
 * network list's ConRef into it, and onStart rebuilds the whole screen from XDB's profile list
 * each time. The profile entry opens a single-choice dialog whose Select button stores the chosen
 * index and calls onStart to redraw, while Edit opens XUIProfileActivity. The network entry opens
 * XUINetProfileActivity, and m_nSelectedProfileIndex is shared by the dialog, the titles and both
 * launch intents.
 */
package com.fenneren.dm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.fenneren.dm.R;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBNetworkProfileList;
import com.fenneren.dm.interfaces.XDBInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;

/**
 * DM settings screen.
 * 
 * @see XDBInterface
 * @see XDMDefInterface
 */
@SuppressWarnings("deprecation")
public class XUISettingActivity extends PreferenceActivity implements XDMDefInterface, XDBInterface
{
    /**
     * Id of the profile chooser; the profile entry removes and shows it again so it is rebuilt
     * with the current index.
     */
    private static final int        DIALOG_SELECT_PROFILE         = 1;
    private Dialog                  m_DlgNet                      = null;
    /**
     * Reused across dialog creations and reset to null in onCreate; each creation sets its title,
     * items and buttons again.
     */
    private AlertDialog.Builder     m_DlgBuilderProfile           = null;
    /**
     * Profile names, the same array object as XDB's tProfileList.ProfileName, indexed by
     * m_nSelectedProfileIndex.
     */
    private String[]                m_szItemProfile;
    /**
     * Changes on each tap in the chooser but is stored to XDB only by Select; onStart and the
     * profile entry reset it from the stored Profileindex.
     */
    private int                     m_nSelectedProfileIndex       = 0;
    /**
     * Network profile list read in onCreate, used here only for its ConRef.
     */
    private XDBNetworkProfileList   m_ProNetworkProfileList;
    private PreferenceScreen        m_PrefScreenProfile;
    private PreferenceScreen        m_PrefScreenNet;

    /**
     * Shows the name of the selected profile.
     */
    private void xuiUpdateProfile()
    {
        // The index must lie within m_szItemProfile; with three names it must be 0 to 2.
        m_PrefScreenProfile.setTitle(m_szItemProfile[m_nSelectedProfileIndex]);
    }

    /**
     * Shows the name of the current network account.
     */
    private void xuiUpdateNetworkProfile()
    {
        String NetworkName = XUIMainActivity.g_UiNetInfo.szAccountName;
        // Both a null and an empty account name are shown as Unknown.
        if (TextUtils.isEmpty(NetworkName))
        {
            NetworkName = "Unknown";
        }
        m_PrefScreenNet.setTitle(NetworkName);
    }

    /**
     * Opens the profile screen for the selected profile.
     */
    private void xuiCallUiDmProfile()
    {
        Intent i = new Intent(this, XUIProfileActivity.class);
        i.putExtra("profileIndex", m_nSelectedProfileIndex);
        startActivity(i);
    }

    /**
     * Opens the network profile screen for the selected profile.
     */
    private void xuiCallUiDmNetProfile()
    {
        Intent i = new Intent(this, XUINetProfileActivity.class);
        i.putExtra("profileIndex", m_nSelectedProfileIndex);
        startActivity(i);
    }

    protected Dialog onCreateDialog(int id)
    {
        Dialog m_DlgProfile;

        switch (id)
        {
            case DIALOG_SELECT_PROFILE:
                // The builder is created once per instance and reused each time removeDialog
                // forces a new dialog.
                if (m_DlgBuilderProfile == null)
                {
                    m_DlgBuilderProfile = new AlertDialog.Builder(this);
                }

                m_DlgProfile = m_DlgBuilderProfile
                        .setTitle(getString(R.string.WSS_STR_MENU_ProfileName))
                        .setSingleChoiceItems(m_szItemProfile, m_nSelectedProfileIndex, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Only records the tap; nothing is stored until Select.
                                m_nSelectedProfileIndex = which;
                            }
                        }).setPositiveButton(R.string.WSS_STR_COMMON_Select, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                xuiUpdateProfile();
                                xuiUpdateNetworkProfile();

                                // Stores the choice in the list, stores the list and the index,
                                // then reloads the active profile and its ConRef so later DM work
                                // uses the new profile.
                                XDB.XDMNvmClass.tProfileList.Profileindex = m_nSelectedProfileIndex;
                                XDB.xdbSetProflieList(XDB.XDMNvmClass.tProfileList);
                                XDB.xdbSetProfileIndex(m_nSelectedProfileIndex);
                                XDB.XDMNvmClass.NVMSyncMLDMInfo = XDB.xdbGetProfileInfo();
                                XDB.XDMNvmClass.NVMSyncMLDMInfo.ConRef = XDB.xdbGetConRef();
                                
                                if (m_DlgNet != null)
                                {
                                    m_DlgNet.setTitle(R.string.WSS_STR_MENU_NetworkProfile);
                                }

                                // Rebuilds the preference screen from the stored list so both
                                // titles show the new selection.
                                onStart();
                            }
                        }).setNegativeButton(R.string.WSS_STR_COMMON_Edit, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // open the profile editor
                                xuiCallUiDmProfile();
                                // The intent already holds the tapped index; onStart then resets
                                // the field from the stored Profileindex, so Edit does not change
                                // the active profile.
                                onStart();
                            }
                        }).create();
                break;
            default:
                m_DlgProfile = super.onCreateDialog(id);
                break;
        }
        return m_DlgProfile;
    }

    /**
     * Builds the preference screen from the stored profile list.
     */
    protected void onStart()
    {
        // Both come from XDB's profile list, which must exist whenever the screen starts.
        m_szItemProfile = XDB.XDMNvmClass.tProfileList.ProfileName;
        m_nSelectedProfileIndex = XDB.XDMNvmClass.tProfileList.Profileindex;

        PreferenceScreen m_PrefRoot = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory launchPrefCatTitle = new PreferenceCategory(this);
        launchPrefCatTitle.setTitle(getString(R.string.WSS_STR_RemoteControls_Title) + " " + getString(R.string.WSS_STR_MENU_SettingDM));
        m_PrefRoot.addPreference(launchPrefCatTitle);

        PreferenceCategory launchPrefCat = new PreferenceCategory(this);
        launchPrefCat.setTitle(R.string.WSS_STR_MENU_ProfileName);
        m_PrefRoot.addPreference(launchPrefCat);

        m_PrefScreenProfile = getPreferenceManager().createPreferenceScreen(this);
        m_PrefScreenProfile.setKey("screen_preference");
        xuiUpdateProfile();
        m_PrefRoot.addPreference(m_PrefScreenProfile);

        m_PrefScreenProfile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                // Starts the chooser at the stored index, dropping any unapplied tap, and
                // removeDialog makes onCreateDialog run again with fresh items.
                m_nSelectedProfileIndex = XDB.XDMNvmClass.tProfileList.Profileindex;
                removeDialog(DIALOG_SELECT_PROFILE);
                showDialog(DIALOG_SELECT_PROFILE);
                return false;
            }
        });

        PreferenceCategory launchPrefCatNet = new PreferenceCategory(this);
        launchPrefCatNet.setTitle(R.string.WSS_STR_MENU_NetworkProfile);
        m_PrefRoot.addPreference(launchPrefCatNet);

        m_PrefScreenNet = getPreferenceManager().createPreferenceScreen(this);

        m_PrefScreenNet.setKey("screen_preferencenet");
        xuiUpdateNetworkProfile();

        m_PrefRoot.addPreference(m_PrefScreenNet);

        m_PrefScreenNet.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                xuiCallUiDmNetProfile();
                return false;
            }
        });

        // Replaces the previous hierarchy, so repeated onStart calls do not add duplicate entries.
        setPreferenceScreen(m_PrefRoot);

        super.onStart();
    }

    /**
     * Reloads the current profile and its connection reference.
     * 
     * @param savedInstanceState saved instance state
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The reload runs only when NVM data and an active profile already exist.
        if (XDB.XDMNvmClass != null && XDB.XDMNvmClass.NVMSyncMLDMInfo != null)
        {
            XDB.XDMNvmClass.NVMSyncMLDMInfo = XDB.xdbGetProfileInfo();

            // List type 1 is cast to the network profile list, and its ConRef replaces the
            // reloaded profile's ConRef.
            m_ProNetworkProfileList = (XDBNetworkProfileList) XDB.xdbReadListInfo(1);

            if (m_ProNetworkProfileList != null)
            {
                if(XDB.XDMNvmClass.NVMSyncMLDMInfo != null)
                {
                    XDB.XDMNvmClass.NVMSyncMLDMInfo.ConRef = m_ProNetworkProfileList.ConRef;
                }    
            }
        }

        // Clears the builder so the first chooser of this instance is built from a new builder.
        m_DlgBuilderProfile = null;
    }
}
