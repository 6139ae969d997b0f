/*
 * Stand-in for the AdWhirl ad service's view, which is not part of this source: a plain view
 * that shows a placeholder where the ad would be.
 */
package com.adwhirl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdWhirlLayout extends TextView {
	public AdWhirlLayout(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(0x90, 0xCA, 0xF9));
		float dp = context.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (240 * dp));
		setMinimumHeight((int) (40 * dp));
	}
}
