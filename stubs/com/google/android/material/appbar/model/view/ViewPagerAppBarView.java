// Stand-in for the vendor-forked material app bar's ViewPagerAppBarView: an app bar view that holds a ViewPager2.
package com.google.android.material.appbar.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerAppBarView extends LinearLayout {

    private final ViewPager2 viewpager;

    public ViewPagerAppBarView(Context context) {
        this(context, null);
    }

    public ViewPagerAppBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.viewpager = new ViewPager2(context);
        addView(this.viewpager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewPager2 getViewpager() {
        return this.viewpager;
    }
}
