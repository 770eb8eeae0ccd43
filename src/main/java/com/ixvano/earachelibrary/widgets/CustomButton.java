/*
 * Button subclass with only the constructor used for XML inflation; both arguments pass straight
 * to Button.
 */
package com.ixvano.earachelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's own Button class.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
