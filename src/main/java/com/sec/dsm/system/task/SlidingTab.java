/*
 * Builds a circular drag control: a tab in the middle, pulsing arrow hints on each side, and a
 * target ring that grows around the tab while it is held, firing a trigger once the finger is
 * dragged far enough from the centre. SlidingTab turns touches into grab, move and release steps,
 * and the inner Handle owns the child views and a NORMAL/ACTIVE/INACTIVE animation state. The
 * circle views do the hit testing against screen positions, shifted by an offset that
 * isHandleSelected refreshes. The mIsTracking flag is shared: SlidingTab sets it on grab, and both
 * the release path and Handle.processMoveEvent clear it. reInit must run before any touch or state
 * call, because every view that those paths use is created there.
 */
package com.sec.dsm.system.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.operation.mobile.ring.CircleImageView;
import com.sec.dsm.system.Util;

import app.ring.DispatchingClickListener;
import app.ring.SlidingTabFocusListener;
import app.ring.TabBackground;


/**
 * Holds one Handle and routes each gesture to it; the tracking flag links onInterceptTouchEvent
 * and onTouchEvent, so once a grab starts, the rest of that gesture comes to this view instead of
 * its children.
 */
public class SlidingTab extends RelativeLayout {

    /**
     * Vibration lengths in milliseconds: the short one on a grabbing touch-down, the long one when
     * the target is reached.
     */
    private static final long VIBRATE_SHORT = 30;
    private static final long VIBRATE_LONG = 40;

    /**
     * The single handle, created in init; its child views exist only after reInit has run.
     */
    public Handle tabBackground;

    /**
     * True from a grabbing ACTION_DOWN until release or trigger; while it is set, every touch is
     * intercepted and consumed here.
     */
    private boolean mIsTracking;

    /**
     * Last grab state reported to the listener; it starts at NO_HANDLE, so the first grab produces
     * a callback.
     */
    private int mGrabbedState = OnTriggerListener.NO_HANDLE;

    private Context mContext;

    private OnTriggerListener mOnTriggerListener;

    /**
     * Filled at construction and refreshed on every hit test; TabCircle reads densityDpi from it
     * and isHandleSelected reads heightPixels.
     */
    private DisplayMetrics mDisplayMetrics;


    public SlidingTab(final Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SlidingTab(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Reads the default display's metrics before the Handle is built, because the circle views
     * created later in reInit depend on them.
     */
    private void init() {
    	mDisplayMetrics = new DisplayMetrics();
        WindowManager mManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

    	tabBackground = new Handle(mContext, this, OnTriggerListener.LEFT_HANDLE);
    }

    public void setRightTabResources(int iconId, int targetId, int barId, int tabId) {
    }

    public void setLeftTabResources(int iconId, int targetId, int barId, int tabId) {
    }

    public void setLeftHintText(int resId) {
    }

    public void setRightHintText(int resId) {
    }
    
    public void setIsTracking(boolean isTracking) {
        mIsTracking = isTracking;
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    /**
     * Vibrates even when no listener is set; the listener receives the handle type, which is
     * LEFT_HANDLE for the one handle built here.
     */
    public void dispatchTriggerEvent(int whichHandle) {
        vibrate(VIBRATE_LONG);
        if (mOnTriggerListener != null) {
            mOnTriggerListener.onTrigger(this, whichHandle);
        }
    }
    
    /**
     * Notifies only on a change, so a second release after NO_HANDLE, or a grab while LEFT_HANDLE
     * is already held, produces no callback.
     */
    public void setGrabbedState(int newState) {
        if (newState != mGrabbedState) {
            mGrabbedState = newState;
            if (mOnTriggerListener != null) {
                mOnTriggerListener.onGrabbedStateChange(this, mGrabbedState);
            }
        }
    }

    /**
     * Takes over the gesture when tracking is already on or the touch lies inside the tab circle
     * (1.3 times its radius); otherwise children such as the tab view get the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        
        float x = event.getX();
        float y = event.getY();
        
        // The hit test depends on the TabCircle that reInit creates, and it also refreshes
        // mTopOffset for the later move tests.
        boolean handleLeftHit = tabBackground.isHandleSelected(x,y);
        
        boolean intercept = false;
        if (mIsTracking || handleLeftHit) {
            intercept = true;
            switch (action) {
	            // Only ACTION_DOWN changes state; other actions are intercepted without side
	            // effects.
	            case MotionEvent.ACTION_DOWN:
	                // This runs for any intercepted down, including one that arrives while
	                // tracking is still set but outside the tab.
	                vibrate(VIBRATE_SHORT);
	                mIsTracking = true;
	                // Activation needs a real hit, so the target ring only appears when the press
	                // lands on the tab circle.
	                if(handleLeftHit) {
	                    tabBackground.setState(Handle.STATE_ACTIVE);
                        setGrabbedState(OnTriggerListener.LEFT_HANDLE);
	                }
            }
        }
        return intercept;
    }

    /**
     * While tracking, moves drive the handle and any release-type action ends the gesture; when
     * not tracking, RelativeLayout's own handling decides.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsTracking) {
            final int action = event.getAction();
            boolean handled = true;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    {
                    // After a trigger the state stays ACTIVE for up to a second while tracking is
                    // already off, so this guard and the one inside processMoveEvent both matter.
                    if(tabBackground.getState() == Handle.STATE_ACTIVE) {
                        tabBackground.processMoveEvent(event);
                    }
                    break;
                    }
                
                
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                	// Tracking is cleared first, then NORMAL runs the shrinking reset (the
                	// previous state was ACTIVE), and the listener hears NO_HANDLE last.
                	mIsTracking = false;
                    tabBackground.setState(Handle.STATE_NORMAL);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    break;
                // Actions such as a repeated down fall through to the line below, which still
                // returns true because tracking is on.
                default:
                    handled = false;
                    break;
            }
            if (handled) return true;
        }
        // The short-circuit means the superclass sees the event only when no gesture is being
        // tracked.
        boolean handled = mIsTracking || super.onTouchEvent(event);
        return handled;
    }

    private Vibrator mVibrator;

    /**
     * Fetches the Vibrator lazily once; the pattern {0, duration} starts at once and vibrates for
     * duration milliseconds, and repeat -1 plays it a single time.
     */
    @SuppressWarnings("deprecation")
    private synchronized void vibrate(long duration) {
        if (mVibrator == null) {
            mVibrator = (android.os.Vibrator)
                    getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

		long[] pattern = {0, duration};
		AudioAttributes attribute = null;
		mVibrator.vibrate(pattern, -1, attribute);
    }


    /**
     * The handle's views, arrow animation loop and state machine; setState is the entry point for
     * all visual changes, and processMoveEvent decides when to fire the trigger.
     */
    @SuppressLint("HandlerLeak")
    public class Handle extends TabBackground {
    	
        /**
         * NORMAL shows the idle tab with arrows, ACTIVE shows the target rings during a drag, and
         * INACTIVE dims the tab and hides the hints.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_INACTIVE = 2;
        
        /**
         * Durations are in milliseconds; START_WAVE is a message code, not a time. The first-wave
         * delay equals the arrow fade length, so a new pulse is scheduled one fade after the
         * previous one.
         */
        final static int ARROW_ANI_DURATION = 900;
        final static int START_WAVE = 100;
        final static int FIRST_WAVE_DELAY = ARROW_ANI_DURATION;
        final static int SECOND_WAVE_DELAY = 150;
        final static int MAKE_TARGET_DURATION = 400;
        final static int RESET_DURATION = 200;

        private Context mContext;
        
        private ViewGroup mParent;
        private FrameLayout mContainer;
        
        private CircleImageView mTab;
        private TabCircle mTabCircle;
        private TargetCircle mTargetCircle;
        private TargetCircle mUserTargetCircle;
        private int mCircleColor;
        
        private LinearLayout mArrowContainer;
        /**
         * Reset to 1 by both arrow builders, so after reInit each wave loop below runs a single
         * pass.
         */
        private int ARROW_COUNT = 4;
        private ImageView[] mArrowImageViews; 

        private LinearLayout mLeftArrowContainer = null;
        private ImageView[] mLeftArrowImageViews = null; 
        
        /**
         * Height of the display area above the view, subtracted from screen y in every circle test
         * so screen positions line up with touch coordinates.
         */
        private int mTopOffset;
        private int mHandleType = 0;
        private int mCurrentState;
        
        /**
         * Wave loop for the end-side arrows. It looks for the first arrow with no animation or one
         * not yet started, schedules the next wave and stops there, then starts a fade on that
         * arrow (or on the last one visited if none qualified).
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case START_WAVE:
                    ImageView arrowImage = null;
                    for(int i=0; i<ARROW_COUNT; i++) {
                        int index = 0;
                        // For any handle type other than LEFT_HANDLE, every pass picks the first
                        // arrow.
                        if(mHandleType == OnTriggerListener.LEFT_HANDLE) {
                            index = i;
                        }
                        arrowImage = mArrowImageViews[index];
                        Animation ani = arrowImage.getAnimation();
                        if(ani == null || !ani.hasStarted()){
                            // The last arrow waits FIRST_WAVE_DELAY (900 ms) before the next wave,
                            // and earlier arrows wait SECOND_WAVE_DELAY (150 ms), which staggers
                            // the arrows.
                            if(ARROW_COUNT == i+1) {
                                sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                             } else {
                                 sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                           }
                            break;
                        }
                    }

                    // Re-shows the tab circle on each wave, which undoes hiding by other paths
                    // while arrows are pulsing.
                    if (mTabCircle != null) {
                        mTabCircle.setVisibility(View.VISIBLE);
                    }
                    
                    if(arrowImage != null) {                        
                        arrowImage.startAnimation(makeArrowAnimation());
                    }
                    
                    break;

                default:
                    super.handleMessage(msg);
                }
            }
        };

        /**
         * Same wave loop for the start-side arrows, walking them from last to first.
         */
        private Handler tabBackgroundr = new Handler() {
            public void handleMessage(Message msg) {
                // Returns until makeAlarmLeftArrowViews has built the start-side arrows.
                if(mLeftArrowImageViews == null) return;
                switch (msg.what) {
                case START_WAVE:
                    ImageView arrowImage = null;
                    for(int i=0; i<ARROW_COUNT; i++) {
                        int index =  ARROW_COUNT - i - 1;
                        arrowImage = mLeftArrowImageViews[index];
                        if(arrowImage != null) {
                            Animation ani = arrowImage.getAnimation();
                            if(ani == null || !ani.hasStarted()){
                                if(ARROW_COUNT == i+1) {
                                    sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                                 } else {
                                     sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                               }
                                break;  
                            }
                        }
                    }

                    mTabCircle.setVisibility(View.VISIBLE);
                    
                    if(arrowImage != null) {                        
                        arrowImage.startAnimation(makeArrowAnimation());
                    }
                    break;

                default:
                    super.handleMessage(msg);
                }
            }
        };

        /**
         * Only stores its inputs; no views exist until reInit, so state and hit-test calls must
         * come after it.
         */
        public Handle(Context context, ViewGroup parent, int handleType) {
        	this.mContext = context;
        	mHandleType = handleType;
        	mParent = parent;
        	
        	// Fixed color shared by the paints of both circle kinds.
        	mCircleColor = 0xFFA81A0F;
        	        	
        	mCurrentState = Handle.STATE_NORMAL;       
        }

        /**
         * Rebuilds the whole handle. It first removes any earlier container, so repeated calls
         * replace the views instead of stacking them.
         */
        private void reInit() {
            if(mContainer != null) 
                mParent.removeView(mContainer);

            mTab = null;
            mContainer = null;
            mLeftArrowContainer = null;
            mLeftArrowImageViews = null;
            
            // The container shows or hides the arrows as its window's visibility changes, which
            // starts the wave loops once it is on screen.
            mContainer = new FrameLayout(mContext) {
                protected void onWindowVisibilityChanged(int visibility) {
                    super.onWindowVisibilityChanged(visibility);
                    switch(visibility) {
                        case View.VISIBLE :
                            showArrow();
                            break;
                        default:
                            hideArrow();
                    }
                }
            };
            
            // Portrait 1080x2340: base 864, ratio 0.4615, factor 1.0985, so 949 after the int
            // truncation done by *=. Landscape 2340x1080: 864*0.6 gives 518.
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            int alarmWidth = width*4/5;
            if(metrics.widthPixels < metrics.heightPixels) {
                float ratio = 1.f*metrics.widthPixels/metrics.heightPixels;
                alarmWidth *= (float) (1.f - (ratio-0.56));  // resize alarmWidth
            } else {
                float ratio = 1.f*metrics.heightPixels/metrics.widthPixels;
                alarmWidth *= 0.6f;
            }
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // A square alarmWidth on each side, placed at the bottom centre of the parent with a
            // 20 px end margin.
            LayoutParams containerParams = new LayoutParams(alarmWidth, alarmWidth);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            containerParams.setMarginEnd(20);
            
            // Add order sets drawing order: start arrows, tab circle, user ring, end arrows, big
            // target ring, then the tab image on top.
            makeAlarmLeftArrowViews(mContainer, alarmWidth);
            
            mTabCircle = new TabCircle(mContext, alarmWidth/8.0f);
            mTabCircle.setVisibility(View.VISIBLE);
            mContainer.addView(mTabCircle,params);

            // The user ring starts with the tab circle's radius (949/8 = 118.6) and grows with the
            // finger through updateRadius.
            mUserTargetCircle = new TargetCircle(mContext, alarmWidth/8.0f);
            mUserTargetCircle.setVisibility(View.INVISIBLE);
            mContainer.addView(mUserTargetCircle,params);

            makeArrowViews(mContainer, alarmWidth);

            // Outer target ring, e.g. 949/2 - 10 = 464.5 px radius, nearly filling the container.
            mTargetCircle = new TargetCircle(mContext, 1.f*alarmWidth/2-10);
            mTargetCircle.setVisibility(View.INVISIBLE);
            mContainer.addView(mTargetCircle,params);
            
            mTab = new CircleImageView(mContext, null);
            mContainer.addView(mTab, params);
            
            mTab.setBackgroundResource(R.drawable.ic_jog_dismiss);
            mTab.setContentDescription(mContext.getResources().getText(R.string.stop_ringing_talkback));
            mTab.setFocusableInTouchMode(true);
            // Focus makes the handle active and a click while active triggers it, so the tab
            // also works without the drag (e.g. with TalkBack).
            mTab.setOnFocusChangeListener(new SlidingTabFocusListener(SlidingTab.this));
            mTab.setOnClickListener(new DispatchingClickListener(0, SlidingTab.this));
            // Hands the target ring and tab view to the animatedView and circleImage fields used
            // outside this method.
            animatedView = mTargetCircle;
            circleImage = mTab;
           
            mContainer.setLayoutParams(containerParams);
            mParent.addView(mContainer);
            
        }
        
        /**
         * Builds the start-side arrow column; gravity START keeps it at the container's leading
         * edge.
         */
        private void makeAlarmLeftArrowViews(FrameLayout container, int alarmWidth) {
            mLeftArrowContainer = new LinearLayout(mContext);
            ARROW_COUNT = 1;
            mLeftArrowImageViews = new ImageView[ARROW_COUNT]; 
            
            int layoutGravity = 0;
            for(int i=0;i<ARROW_COUNT;i++) {
                mLeftArrowImageViews[i] = new ImageView(mContext);
                layoutGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                mLeftArrowContainer.addView(mLeftArrowImageViews[i]);
                // A system property containing "tablet" selects the tablet arrow drawables, and
                // RTL layout swaps the arrow direction so it still points toward the centre.
                String buildprop = "ro.build.characteristics";      
                String ro_charateristics = SystemProperties.get(buildprop);
                Util.Logd("ro_charateristics : " + ro_charateristics);   
                Configuration config = getResources().getConfiguration();
                if(config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    Util.Logd("RTL Mode");
                    if( ro_charateristics != null && ro_charateristics.contains ("tablet")) {
                        mLeftArrowImageViews[i].setBackgroundResource(R.animator.rightarrow_tablet);
                    } else {
                        mLeftArrowImageViews[i].setBackgroundResource(R.animator.rightarrow);
                    }
                } else {
                    Util.Logd("LTR Mode");
                    if( ro_charateristics != null && ro_charateristics.contains ("tablet")) {
                        mLeftArrowImageViews[i].setBackgroundResource(R.animator.leftarrow_tablet);
                    } else {
                        mLeftArrowImageViews[i].setBackgroundResource(R.animator.leftarrow);
                    }
                }
                
                // The cast requires the chosen background to be a frame animation; it is started
                // right away, independent of the fade waves.
                AnimationDrawable frameAnimation = (AnimationDrawable) mLeftArrowImageViews[i].getBackground();
                frameAnimation.start();
            }
            
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, layoutGravity);
            container.addView(mLeftArrowContainer,layoutParams);
            MarginLayoutParams lp = (MarginLayoutParams) mLeftArrowContainer.getLayoutParams();
            // The margin scales with the control, e.g. 949*11/180 = 57 px with integer division.
            lp.leftMargin = (alarmWidth * 11 / 180);
            mLeftArrowContainer.setLayoutParams(lp);
        }
        
        /**
         * Mirror of the start-side builder: gravity END, opposite arrow drawables, and a right
         * margin of the same size.
         */
        private void makeArrowViews(FrameLayout container, int alarmWidth) {
            mArrowContainer = new LinearLayout(mContext);
            ARROW_COUNT = 1;
            mArrowImageViews = new ImageView[ARROW_COUNT]; 
            
            int layoutGravity = 0;
            for(int i=0;i<ARROW_COUNT;i++) {
                mArrowImageViews[i] = new ImageView(mContext);
                layoutGravity = Gravity.END | Gravity.CENTER_VERTICAL;
                mArrowContainer.addView(mArrowImageViews[i]);
                String buildprop = "ro.build.characteristics";      
                String ro_charateristics = SystemProperties.get(buildprop);
                Util.Logd("ro_charateristics : " + ro_charateristics);   
                Configuration config = getResources().getConfiguration();
                if(config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    Util.Logd("RTL Mode");
                    if( ro_charateristics != null && ro_charateristics.contains ("tablet")) {
                        mArrowImageViews[i].setBackgroundResource(R.animator.leftarrow_tablet);
                    } else {                    
                        mArrowImageViews[i].setBackgroundResource(R.animator.leftarrow);
                    }
                } else {
                    Util.Logd("LTR Mode");
                    if( ro_charateristics != null && ro_charateristics.contains ("tablet")) {
                        mArrowImageViews[i].setBackgroundResource(R.animator.rightarrow_tablet);
                    } else {                    
                        mArrowImageViews[i].setBackgroundResource(R.animator.rightarrow);
                    }
                }
                
                AnimationDrawable frameAnimation = (AnimationDrawable) mArrowImageViews[i].getBackground();
                frameAnimation.start();
            }
            
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, layoutGravity);
            container.addView(mArrowContainer,layoutParams);
            MarginLayoutParams lp = (MarginLayoutParams) mArrowContainer.getLayoutParams();
            lp.rightMargin = (alarmWidth * 11 / 180);
            mArrowContainer.setLayoutParams(lp);
        }

        /**
         * Starts both wave loops only when the container is actually shown; the hasMessages checks
         * stop a second call from running two overlapping schedules.
         */
        private void showArrow() {
            if(mContainer.isShown()) {
                if(mLeftArrowContainer != null) {
                    mLeftArrowContainer.setVisibility(View.VISIBLE);
                }
                mArrowContainer.setVisibility(View.VISIBLE);
                if(!mHandler.hasMessages(START_WAVE)) {
                    mHandler.sendEmptyMessage(START_WAVE);
                }
                if(!tabBackgroundr.hasMessages(START_WAVE)) {
                    tabBackgroundr.sendEmptyMessage(START_WAVE);
                }
            }
        }
        
        /**
         * Cancels pending waves before clearing the animations, so no queued wave restarts an
         * arrow that was just hidden.
         */
        private void hideArrow() {
            mHandler.removeMessages(START_WAVE);
            tabBackgroundr.removeMessages(START_WAVE);
            
            if(mLeftArrowContainer != null) {
                mLeftArrowContainer.setVisibility(View.INVISIBLE);
                if(mLeftArrowImageViews != null) {
                    for(ImageView img : mLeftArrowImageViews) {
                        img.clearAnimation();
                    }
                }
            }
            mArrowContainer.setVisibility(View.INVISIBLE);
            for(ImageView img : mArrowImageViews) {
                img.clearAnimation();
            }
            

        }
        
        /**
         * Fades an arrow from 1.0 to 0.6 alpha over 900 ms, with acceleration; without fill-after
         * the arrow returns to full alpha when the fade ends.
         */
        private AlphaAnimation makeArrowAnimation() {
            
            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.6f);

            alphaAni.setDuration(ARROW_ANI_DURATION);
            alphaAni.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_interpolator));
           
            return alphaAni;
        }

        /**
         * The transitions depend on the previous state: NORMAL after ACTIVE shrinks the rings,
         * NORMAL after INACTIVE re-enables the tab, NORMAL after NORMAL does nothing, and ACTIVE
         * or INACTIVE always run their animations.
         */
        public void setState(int state) {
            int preState= mCurrentState;
            mCurrentState = state;
            switch(mCurrentState) {
            case STATE_NORMAL:
                if(preState == Handle.STATE_ACTIVE) {
                    reset();
                } else if(preState == Handle.STATE_INACTIVE) {
                    setEnable();
                }
                break;
            case STATE_ACTIVE:
                showTarget();
                break;
            case STATE_INACTIVE:
                setDisable();
                break;
            }
        }
        
        public int getState() {
            return mCurrentState;
        }
        
        /**
         * Grows the outer ring from half size to full size while fading it in over 400 ms;
         * fill-after keeps it at full size.
         */
        private void showTarget() {
            AnimationSet aniSet = new AnimationSet(true /*isSharedInterpolator*/);
            // Both pivot values use the width, which centres the scale only because the ring views
            // are square.
            ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, mTargetCircle.getWidth()/2.0f, mTargetCircle.getWidth()/2.0f);
            aniSet.addAnimation(scaleAni);
            
            AlphaAnimation alphaAni = new AlphaAnimation(0.0f,1.0f);
            aniSet.addAnimation(alphaAni);
            
            aniSet.setDuration(MAKE_TARGET_DURATION);
            aniSet.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
            aniSet.setFillAfter(true);
            
            mTargetCircle.startAnimation(aniSet);

            // These are paint alphas on a 0–255 scale: 97 for the outer ring and 255*4/7 = 145 for
            // the user ring.
            mTargetCircle.setAlpha(97);
            mTargetCircle.setVisibility(View.VISIBLE);
            
            mUserTargetCircle.setVisibility(View.VISIBLE);
            mUserTargetCircle.setAlpha(0xFF*4/7);            
        }
        
        /**
         * Plays the reverse of showTarget on both rings, hides them, restores their initial radii
         * and brings back the tab circle and the arrows.
         */
        private void reset() {
            AnimationSet aniSet = new AnimationSet(true /*isSharedInterpolator*/);
            ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, mTargetCircle.getWidth()/2.0f, mTargetCircle.getWidth()/2.0f);
            aniSet.addAnimation(scaleAni);
            
            AlphaAnimation alphaAni = new AlphaAnimation(1.0f,0.0f);
            aniSet.addAnimation(alphaAni);
            aniSet.setDuration(MAKE_TARGET_DURATION);
            aniSet.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_interpolator));
            
            mTargetCircle.clearAnimation();
            mTargetCircle.startAnimation(aniSet);
            mTargetCircle.setVisibility(View.INVISIBLE);
            // Drops the radius that the drag set through updateRadius, so the next grab starts
            // from the initial size.
            mTargetCircle.reset();
            
            AnimationSet aniSet2 = new AnimationSet(true /*isSharedInterpolator*/);
            ScaleAnimation scaleAni2 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, mUserTargetCircle.getWidth()/2.0f, mUserTargetCircle.getWidth()/2.0f);
            aniSet2.addAnimation(scaleAni2);
            
            AlphaAnimation alphaAni2 = new AlphaAnimation(1.0f,0.0f);
            aniSet2.addAnimation(alphaAni2);
            aniSet2.setDuration(MAKE_TARGET_DURATION);
            aniSet2.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_interpolator));
            
            mUserTargetCircle.clearAnimation();
            mUserTargetCircle.startAnimation(aniSet2);
            mUserTargetCircle.setVisibility(View.INVISIBLE);
            mUserTargetCircle.reset();
          
            mTabCircle.setAlpha(0xFF);
            mTabCircle.setVisibility(View.VISIBLE);
            
            showArrow();
        }

        /**
         * Dims the tab to 35% over 200 ms and keeps it dimmed through fill-after, and removes the
         * circle and arrow hints.
         */
        private void setDisable() {
            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.35f);
            alphaAni.setDuration(RESET_DURATION);
            alphaAni.setFillAfter(true);
            mTab.startAnimation(alphaAni);
            
            mTabCircle.setVisibility(View.INVISIBLE);
            hideArrow();
        }
        
        /**
         * Reverses setDisable: the tab returns from 35% to full alpha, and the circle and arrows
         * come back.
         */
        private void setEnable() {
            AlphaAnimation tabAni = new AlphaAnimation(0.35f, 1.0f);
            tabAni.setDuration(RESET_DURATION);
            tabAni.setFillAfter(true);
            mTab.startAnimation(tabAni);
            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();
        }
       
        /**
         * For each move, either fires the trigger once the finger reaches the outer ring, or
         * updates the hints and the user ring to follow the finger.
         */
        public void processMoveEvent(MotionEvent motion) {
            if(mCurrentState == STATE_ACTIVE) {
                float x = motion.getX();
                float y = motion.getY();
                
                // E.g. with a 464.5 px ring the trigger fires at 0.94*464.5 = 436.6 px or more
                // from its centre.
                if(mTargetCircle.isThresholdReached(x,y)) {
                    mTargetCircle.clearAnimation();
                    mTargetCircle.setVisibility(View.INVISIBLE);
                    
                    // Clearing tracking here stops further moves from reaching this method, so one
                    // drag fires at most one trigger.
                    mIsTracking = false;
                    dispatchTriggerEvent(mHandleType);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    
                    // After one second, NORMAL runs reset (the state is still ACTIVE), which
                    // shrinks the rings and restarts the arrows.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            tabBackground.setState(STATE_NORMAL);
                        }
                    }, 1000);
                } else {
                    // Arrows show only while the finger stays over the tab circle, e.g. within
                    // 1.3*118.6 = 154 px of its centre.
                    if(mTabCircle.isInCircle(x, y)) {
                        showArrow();
                    } else {
                        hideArrow();
                    }
                    // The user ring's edge follows the finger, e.g. at 200 px from the centre its
                    // radius becomes 200 + 118.6/4 = 229.7.
                    mUserTargetCircle.updateRadius(x,y);
                    mUserTargetCircle.invalidate();
                }
            }
        }
        
        /**
         * Refreshes the display metrics on each call so a rotation is picked up, then recomputes
         * the offset that all circle tests subtract.
         */
        public boolean isHandleSelected(float x, float y) {
            WindowManager mManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            mManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
            // Screen area above this view, used to map screen positions to touch coordinates
            mTopOffset = mDisplayMetrics.heightPixels - getMeasuredHeight();
            // Clamped so a view taller than the display never pushes the circle centres downward.
            if(mTopOffset < 0)
                mTopOffset = 0;
            return mTabCircle.isInCircle(x,y);
        }

        /**
         * The filled circle drawn behind the tab; it also serves as the grab and hint hit area.
         */
        public class TabCircle extends View {
            private Paint mLinePaint;
            private float mRadius;

            public TabCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            /**
             * This int overload changes only the paint's alpha, not the View's own alpha property.
             */
            public void setAlpha(int alpha) {
                if(mLinePaint != null) {
                    mLinePaint.setAlpha(alpha);
                }
            }
            
            private void init(float radius) {                
                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.FILL);
                // Low- and medium-density screens get half the stroke width of other densities.
                if(mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                        mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW)
                    mLinePaint.setStrokeWidth(3);
                else
                    mLinePaint.setStrokeWidth(6);

                mRadius = radius;
            }
            
            /**
             * Treats a touch as inside when its distance is under 1.3 radii, e.g. radius 118.6
             * accepts up to about 154 px from the centre.
             */
            public boolean isInCircle(float x, float y) {
                
                final double ACTIVE_RATIO = 1.30;
                // circle center position
                int[] tmpPos = new int[2];
                getLocationOnScreen(tmpPos);
                float pivotX = tmpPos[0] + getWidth()/2;
                // Only y is shifted by mTopOffset; x matches touch coordinates only when the view
                // starts at the display's left edge.
                float pivotY = tmpPos[1] + getHeight()/2 - mTopOffset;
                // distance between circle center and touch position
                double dx = Math.abs(x-pivotX);
                double dy = Math.abs(y-pivotY);
                double posLength =  Math.sqrt(dx*dx + dy*dy);
                double ratio = posLength/mRadius;
                
                return (ratio < ACTIVE_RATIO);
            }
            
            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f, mRadius, mLinePaint);
            }
        }

        /**
         * A filled ring whose drawn radius can change; it serves as both the outer target and the
         * finger-following user ring.
         */
        public class TargetCircle extends View {
            private Paint mLinePaint;
            private float mInitRadius;
            private float mRadius;

            public TargetCircle(Context context, float radius) {
                super(context);
                init(radius);
            }
            
            private void init(float radius) {                
                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.FILL);

                // A new Paint has a stroke width of 0, so the starting radius here equals the
                // radius passed in.
                mRadius =  radius - 4 * mLinePaint.getStrokeWidth();                
                mInitRadius = mRadius;
                Util.Logd("Init Radius : " + mRadius);
            }
            
            public void reset() {
                mRadius = mInitRadius;
            }
            
            public void setAlpha(int alpha) {
                if(mLinePaint != null) {
                    mLinePaint.setAlpha(alpha);
                }
            }
            
            /**
             * Reaching 94% of the current radius counts as arrival, which leaves a margin inside
             * the drawn edge.
             */
            public boolean isThresholdReached(float x, float y) {
                final double REACHED_RATIO = 0.94;
                double ratio = getTargetProximityRatio(x, y);
                return (ratio >= REACHED_RATIO);
            }
            
            /**
             * Returns distance from the centre divided by the current radius: 1.0 is exactly on
             * the edge, and 0 is the centre.
             */
            public double getTargetProximityRatio(float x, float y) {
                int[] tmpPos = new int[2];
                getLocationOnScreen(tmpPos);
                float pivotX = tmpPos[0] + getWidth()/2;
                float pivotY = tmpPos[1] + getHeight()/2 - mTopOffset;
                double dx = Math.abs(x-pivotX);
                double dy = Math.abs(y-pivotY);
                double posLength =  Math.sqrt(dx*dx + dy*dy);
                return posLength/mRadius;
            }
            
            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f, mRadius, mLinePaint);
            }
            

            /**
             * Sets the radius to the finger's distance plus a quarter of the initial radius, so
             * the ring edge stays slightly beyond the finger.
             */
            public void updateRadius(float x, float y) {
                 int[] tmpPos = new int[2];
                 getLocationOnScreen(tmpPos);
                 float pivotX = tmpPos[0] + getWidth()/2;
                 float pivotY = tmpPos[1] + getHeight()/2 - mTopOffset;
                 double dx = Math.abs(x-pivotX);
                 double dy = Math.abs(y-pivotY);
                 double posLength =  Math.sqrt(dx*dx + dy*dy);
                 mRadius = (float) posLength + (mInitRadius/4);
                 
                 Util.Logd("Radius : " + mRadius);
            }
        }

    }

    /**
     * Must be called before touches or the state methods below, since it creates the views they
     * use.
     */
    public void reInit() {
        tabBackground.reInit();
    }

    /**
     * Dims the tab and hides the hints; touches can still grab it, since the hit test does not
     * check the state.
     */
    public void inactiveHandle() {
    	tabBackground.setState(Handle.STATE_INACTIVE);
    }

    /**
     * From INACTIVE this re-enables the tab; from ACTIVE it runs the shrinking reset instead.
     */
    public void activeHandle() {
    	tabBackground.setState(Handle.STATE_NORMAL);
    }

    /**
     * Interface definition for a callback to be invoked when a SlidingTab is triggered
     * by moving it beyond a target zone.
     */
    public interface OnTriggerListener {
    	/**
    	 * NO_HANDLE marks no grab; LEFT_HANDLE is the type of the one handle built here and is
    	 * passed to both callbacks.
    	 */
    	public static final int NO_HANDLE = 0;
        public static final int LEFT_HANDLE = 1;
        public static final int RIGHT_HANDLE = 2;

        /**
         * The state of the grabbed handle has changed.
         */
        void onGrabbedStateChange(View v, int grabbedState);

        /**
         * The handle has moved beyond the target zone.
         */
        void onTrigger(View v, int whichHandle);
    }

}
