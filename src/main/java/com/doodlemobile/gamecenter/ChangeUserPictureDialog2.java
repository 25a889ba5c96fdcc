/*
 * Lets the user keep or replace an existing picture in a title-less dialog. usePicture only closes
 * the dialog, leaving the picture as it is. changePicture calls changePicture on the owning
 * ProfileActivity and then closes.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ChangeUserPictureDialog2 extends Dialog{

	ProfileActivity mActivity;
	
	public ChangeUserPictureDialog2(Context context) {
		super(context);
		// The context must be a ProfileActivity, or this cast throws ClassCastException.
		mActivity = (ProfileActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "layout", "dm_hasphoto_choose_dialog"));
		findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "usePicture")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keeping the current picture needs no callback, so this only closes.
				dismiss();
			}
		});
		
		findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "changePicture")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.changePicture();
				dismiss();
			}
		});
	}
	
	
}
