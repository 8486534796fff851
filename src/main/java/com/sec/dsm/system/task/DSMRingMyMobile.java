/*
 * Full-screen activity shown while the phone rings, displaying the launching intent's "message"
 * extra through RingMyMobileLayout. It turns the screen on and keeps it on above the lock screen,
 * and it consumes every key event and back press so keys cannot close it. While alive it is
 * reachable through a static field. On destroy it clears that field, turns status-bar hiding off
 * again and broadcasts DSM_RINGTONE_TIMEOUT whatever caused the destroy.
 */
package com.sec.dsm.system.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.android.fmm.R;
import com.sec.dsm.system.Util;

public class DSMRingMyMobile extends Activity {
	/**
	 * Holds the running instance from the end of onCreate until onDestroy starts; null otherwise.
	 */
	public static DSMRingMyMobile ringMyMobile=null;

	private static final String DESTROY_BY_TIMEOUT = "android.intent.action.DSM_RINGTONE_TIMEOUT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.Logd("OnCreate");
		String messageRing = getIntent().getStringExtra("message");

        Window win = getWindow();
		final int flags =
			// keep the screen on while ringing
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
			// show on top of other windows, even in Lock screen status
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			// full screen window
			WindowManager.LayoutParams.FLAG_FULLSCREEN |
			// turn the screen on
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

		win.addFlags(flags);
		// set a platform-private window flag
		WindowManager.LayoutParams params = win.getAttributes();
		params.privateFlags |= 0x00100000;
		win.setAttributes(params);

		// The property value is only logged and does not change the layout.
		String theme = SystemProperties.get("ro.build.scafe.cream");
		Util.Logd("onCreate (theme) : " + theme);


		setContentView(R.layout.layout);
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		RingMyMobileLayout ringMyMobilelayout = new RingMyMobileLayout(this);
		ringMyMobilelayout.init(messageRing);
		main.addView(ringMyMobilelayout.getView());

        // Paired with the false call in onDestroy.
        RingMyMobileLayout.setStatusBarCanHide(this, true);
		ringMyMobile = this;
	}

	@Override
	protected void onResume() {
		Util.Logd("onResume");
		super.onResume();
	}

    @Override
    protected void onPause()
    {
    	Util.Logd("onPause");
      super.onPause();
    }

	@Override
    protected void onDestroy()
    {
    	Util.Logd("onDestroy");
    	ringMyMobile = null;
    	RingMyMobileLayout.setStatusBarCanHide(this, false);
		super.onDestroy();
		Intent intent = new Intent(DESTROY_BY_TIMEOUT);
		getApplicationContext().sendBroadcastAsUser(intent, UserHandle.OWNER);
	}

	/**
	 * Returning true consumes every key release, so none reaches the default handling.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		    return true;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    	return true;
    }

	@Override
    public void onBackPressed() {
		// disable back
	}

}
