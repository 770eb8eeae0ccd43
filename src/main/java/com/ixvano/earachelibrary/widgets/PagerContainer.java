/*
 * FrameLayout that hands out its first child as a ViewPager.
 */
package com.ixvano.earachelibrary.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a ViewPager, its only child.
 */
public class PagerContainer extends FrameLayout {

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPager getViewPager() {
		// Casts child 0, so the ViewPager must be the first child; another view there throws
		// ClassCastException.
		return (ViewPager) getChildAt(0);
	}
}
