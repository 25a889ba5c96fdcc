/*
 * Offers two ways to set a profile picture in a title-less dialog: take_picture calls takePicture
 * and addPicture calls addPicture on the owning ProfileActivity. Each button delegates first and
 * then dismisses the dialog. The layout and ids are resolved by name in the package DoodleMobile
 * reports.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeUserPictureDialog extends Dialog{

	TextView mTextCurrentName = null;
	EditText mEditText = null;
	ProfileActivity mActivity;
	
	public ChangeUserPictureDialog(Context context) {
		super(context);
		// The context must be a ProfileActivity, because both buttons call back into it through
		// this field.
		mActivity = (ProfileActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "layout", "dm_nophoto_choose_dialog"));
		
		findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "take_picture")).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mActivity.takePicture();
                // Dismissed after delegating, so the activity's picture flow starts before the
                // dialog goes away.
                dismiss();
            }
        });
		
		findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "addPicture")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.addPicture();
				dismiss();
			}
		});
	}
}
