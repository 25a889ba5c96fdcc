package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The game center's tab host; dm_dialog_activity holds one with the framework's ids.
 */
public class DMTabHost extends TabHost {

	public DMTabHost(Context context) {
		super(context);
	}

	public DMTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
