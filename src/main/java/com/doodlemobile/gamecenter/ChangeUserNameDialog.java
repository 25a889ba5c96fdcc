/*
 * Shows the current nickname in a title-less dialog and lets the user type a new one. OK hands the
 * typed text to the owning ProfileActivity's submitUsername and closes the dialog, while Cancel
 * only closes it. The layout and every view id are looked up by name in the package DoodleMobile
 * reports.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeUserNameDialog extends Dialog{

	String mNickName = null;
	Context mContext = null;
	TextView mTextCurrentName = null;
	EditText mEditText = null;
	ProfileActivity mActivity;
	
	public ChangeUserNameDialog(Context context, String nickname) {
		super(context);
		// The context must be a ProfileActivity, or this cast throws ClassCastException at
		// construction.
		mActivity = (ProfileActivity) context;
		mNickName = nickname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call has to stay first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "layout", "dm_alert_dialog_text_entry"));
		
		mTextCurrentName =	(TextView) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "current_username"));
		
		mEditText = (EditText) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "username_edit"));
		Button okButton = (Button) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "ok"));
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed, with no trimming, so an empty field still
				// calls submitUsername.
				mActivity.submitUsername(mEditText.getEditableText().toString());
				ChangeUserNameDialog.this.dismiss();
			}
		});
		
		Button cancelButton = (Button) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangeUserNameDialog.this.dismiss();
			}
		});
		// Done after all views are bound and shows the nickname given to the constructor.
		mTextCurrentName.setText(mNickName);
	}
	
	

}
