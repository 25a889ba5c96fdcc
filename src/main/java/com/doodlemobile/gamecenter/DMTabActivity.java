package com.doodlemobile.gamecenter;

import android.app.TabActivity;

@SuppressWarnings("deprecation")
public class DMTabActivity extends TabActivity {

	@Override
	public DMTabHost getTabHost() {
		return (DMTabHost) super.getTabHost();
	}
}
