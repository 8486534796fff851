package com.fenneren.dm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fenneren.dm.R;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBInfoConRef;

/**
 * Network profile of the DM connection (the stored connection reference): network profile name,
 * access point, proxy address and port, proxy credentials. Opened from the profile screens with
 * the selected profile index ("profileIndex"); "SAVE" stores the edits.
 */
public class XUINetProfileActivity extends Activity
{
	private XDBInfoConRef m_ConRef;
	private EditText m_EditName;
	private EditText m_EditApn;
	private EditText m_EditProxyAddr;
	private EditText m_EditProxyPort;
	private EditText m_EditProxyId;
	private EditText m_EditProxyPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.WSS_STR_MENU_NetworkProfile);
		XDMDebug.XDM_DEBUG("profileIndex " + getIntent().getIntExtra("profileIndex", 0));

		m_ConRef = XDB.xdbGetConRef();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_EditName = xuiNetAddField(layout, "Network profile", m_ConRef.NAP.NetworkProfileName, InputType.TYPE_CLASS_TEXT);
		m_EditApn = xuiNetAddField(layout, "APN", m_ConRef.NAP.Addr, InputType.TYPE_CLASS_TEXT);
		m_EditProxyAddr = xuiNetAddField(layout, "Proxy address", m_ConRef.PX.Addr, InputType.TYPE_CLASS_TEXT);
		m_EditProxyPort = xuiNetAddField(layout, "Proxy port", String.valueOf(m_ConRef.PX.nPortNbr), InputType.TYPE_CLASS_NUMBER);
		m_EditProxyId = xuiNetAddField(layout, "Proxy user", m_ConRef.PX.Auth.PAP_ID, InputType.TYPE_CLASS_TEXT);
		m_EditProxyPwd = xuiNetAddField(layout, "Proxy password", m_ConRef.PX.Auth.PAP_Secret,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	private EditText xuiNetAddField(LinearLayout layout, String szHint, String szValue, int nInputType)
	{
		EditText edit = new EditText(this);
		edit.setHint(szHint);
		edit.setInputType(nInputType);
		edit.setText(szValue == null ? "" : szValue);
		layout.addView(edit);
		return edit;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == 0)
		{
			xuiNetSave();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void xuiNetSave()
	{
		m_ConRef.NAP.NetworkProfileName = m_EditName.getText().toString();
		m_ConRef.NAP.Addr = m_EditApn.getText().toString();
		m_ConRef.PX.Addr = m_EditProxyAddr.getText().toString();
		String szPort = m_EditProxyPort.getText().toString();
		try
		{
			m_ConRef.PX.nPortNbr = TextUtils.isEmpty(szPort) ? 0 : Integer.parseInt(szPort);
		}
		catch(NumberFormatException e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		m_ConRef.PX.Auth.PAP_ID = m_EditProxyId.getText().toString();
		m_ConRef.PX.Auth.PAP_Secret = m_EditProxyPwd.getText().toString();
		m_ConRef.bProxyUse = !TextUtils.isEmpty(m_ConRef.PX.Addr);
		XDB.xdbSetConRef(m_ConRef);
		if(XDB.XDMNvmClass != null && XDB.XDMNvmClass.NVMSyncMLDMInfo != null)
			XDB.XDMNvmClass.NVMSyncMLDMInfo.ConRef = m_ConRef;
		XDMService.xdmShowToast(this, "Saved", Toast.LENGTH_SHORT);
	}
}
