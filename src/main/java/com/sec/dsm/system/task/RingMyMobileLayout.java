package com.sec.dsm.system.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.dsm.system.Util;

/**
 * The ring screen's content, used both by the DSMRingMyMobile activity and as the overlay window
 * of DSMRingMyMobileService: the requester's message and a SlidingTab that stops the ringing.
 * Sliding the tab sends DSM_RINGTONE_TIMEOUT, on which the service stops and the activity closes.
 */
public class RingMyMobileLayout extends RelativeLayout {

	private static final String DESTROY_BY_TIMEOUT = "android.intent.action.DSM_RINGTONE_TIMEOUT";

	private SlidingTab mSlidingTab;

	public RingMyMobileLayout(Context context) {
		super(context);
	}

	public View getView() {
		return this;
	}

	public void init(String message) {
		Util.Logd("[RingMyMobileLayout] init");
		removeAllViews();
		setBackgroundColor(Color.BLACK);

		TextView text = new TextView(getContext());
		text.setId(View.generateViewId());
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		text.setGravity(Gravity.CENTER);
		text.setText(message == null ? "" : message.replaceAll("\\s+$", ""));
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(text, textParams);

		mSlidingTab = new SlidingTab(getContext());
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mSlidingTab, tabParams);
		mSlidingTab.reInit();
		mSlidingTab.setOnTriggerListener(new SlidingTab.OnTriggerListener() {
			@Override
			public void onGrabbedStateChange(View v, int grabbedState) {
			}

			@Override
			public void onTrigger(View v, int whichHandle) {
				Util.Logd("[RingMyMobileLayout] stop ringing");
				getContext().getApplicationContext().sendBroadcastAsUser(new Intent(DESTROY_BY_TIMEOUT), UserHandle.OWNER);
			}
		});
	}

	public void onDestroy() {
		if (mSlidingTab != null) {
			mSlidingTab.setOnTriggerListener(null);
		}
	}

	/**
	 * While ringing the activity window is full screen, so the status bar hides; afterwards the
	 * full-screen flag is cleared again.
	 */
	public static void setStatusBarCanHide(Context context, boolean canHide) {
		if (!(context instanceof Activity)) {
			return;
		}
		if (canHide) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
