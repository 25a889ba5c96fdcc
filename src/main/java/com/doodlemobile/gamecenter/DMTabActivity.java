package com.doodlemobile.gamecenter;

import android.app.TabActivity;

@SuppressWarnings("deprecation")
public class DMTabActivity extends TabActivity {

	/**
	 * The DMTabHost of the content view, which TabActivity sets up when the content is set.
	 */
	@Override
	public DMTabHost getTabHost() {
		return (DMTabHost) findViewById(android.R.id.tabhost);
	}
}
