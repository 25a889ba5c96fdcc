/*
 * Shows the stored nickname and the saved head picture, and offers dialogs to change either. A new
 * nickname goes to the server first and is stored and shown only once the server accepts it. A new
 * picture comes from the camera or the gallery through startActivityForResult. onActivityResult
 * decodes it, saves it as a private PNG file and shows it. Later creates read the picture back
 * from that file, and the file's presence also decides which picture dialog opens.
 */
package com.doodlemobile.gamecenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.doodlemobile.gamecenter.api.CommonAPI;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.simple.JSONObject;

/**
 * The profile tab: nickname and head picture, each with its change dialog.
 */
public class ProfileActivity extends DMActivity {

	static final int REQUEST_CAMERA = 1;
	static final int REQUEST_GALLERY = 2;
	/**
	 * The chosen head picture, kept in the app's own files.
	 */
	static final String HEAD_IMAGE_FILE = "dm_headimage.png";

	TextView mUserNameText = null;
	ImageView mHeadImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getId("layout", "dm_profile_activity"));
		init();
		mUserNameText = (TextView) findViewById(getId("id", "username_text"));
		mHeadImage = (ImageView) findViewById(getId("id", "my_headimage"));
		mUserNameText.setText(GameCenterPrefences.getNickname());
		// The head picture outlives the activity only as this file, so it is decoded again on each
		// create.
		if (getFileStreamPath(HEAD_IMAGE_FILE).exists()) {
			mHeadImage.setImageBitmap(BitmapFactory.decodeFile(getFileStreamPath(HEAD_IMAGE_FILE).getPath()));
		}

		findViewById(getId("id", "change_username")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ChangeUserNameDialog(ProfileActivity.this, GameCenterPrefences.getNickname()).show();
			}
		});
		findViewById(getId("id", "change_usericon")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog depends on the same file check as onCreate: a saved picture opens the
				// second dialog, otherwise the first.
				if (getFileStreamPath(HEAD_IMAGE_FILE).exists()) {
					new ChangeUserPictureDialog2(ProfileActivity.this).show();
				} else {
					new ChangeUserPictureDialog(ProfileActivity.this).show();
				}
			}
		});
	}

	/**
	 * Takes the name of a string resource, not the text; its id is looked up with getId.
	 */
	private void toast(String name) {
		Toast.makeText(this, getString(getId("string", name)), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the new nickname to the server and keeps it once the server has taken it.
	 */
	public void submitUsername(final String name) {
		// Blank input such as two spaces is refused before any request; a name that passes is sent
		// as typed, untrimmed.
		if (name.trim().length() == 0) {
			toast("dm_change_usename_text");
			return;
		}
		JSONObject param = new JSONObject();
		param.put("user-id", GameCenterPrefences.getUserID());
		param.put("nickname", name);
		final CommonAPI api = new CommonAPI("changenickname", param);
		api.executeInBackground(this, new ConnectAPI.Callback() {
			@Override
			public void onDone(boolean success) {
				// Preferences and label change only on success, so after a failed call both still
				// hold the old name.
				if (success) {
					GameCenterPrefences.setNickname(name);
					mUserNameText.setText(name);
				} else {
					toast("dm_notavabilenetwork");
				}
			}
		});
	}

	public void takePicture() {
		pickPicture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, "dm_noIntentHandleCamera");
	}

	public void addPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		pickPicture(intent, REQUEST_GALLERY, "dm_noIntentHandleGallery");
	}

	public void changePicture() {
		new ChangeUserPictureDialog(this).show();
	}

	private void pickPicture(Intent intent, int requestCode, String noHandlerMessage) {
		// With no activity for the intent, starting it would throw, so the caller's message is
		// shown instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			toast(noHandlerMessage);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without an intent, leaves the current picture as it is.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		try {
			// The camera hands back a small bitmap in the data extra; the gallery hands back a
			// content Uri that is opened and decoded.
			if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
				picture = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				picture = BitmapFactory.decodeStream(in);
				in.close();
			}
			// decodeStream gives null for data that is not an image, and nothing is saved or shown
			// then.
			if (picture != null) {
				// MODE_PRIVATE replaces any earlier file, and PNG ignores the quality value, so
				// the next create shows this exact image.
				FileOutputStream out = openFileOutput(HEAD_IMAGE_FILE, MODE_PRIVATE);
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				mHeadImage.setImageBitmap(picture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
