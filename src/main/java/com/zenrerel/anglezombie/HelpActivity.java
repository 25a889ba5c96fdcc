/*
 * Shows the help layout with its scroll bars hidden, plays the button sound and finishes on back,
 * and keeps the music playing while the screen is in front unless it is muted.
 */
package com.zenrerel.anglezombie;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.zenrerel.sound.AudioController;
import com.zenrerel.sound.SoundConstants;

public class HelpActivity extends Activity {
	
	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		mScrollView = (ScrollView) findViewById(R.id.manual);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			finish();
		}
		// After finish, back is still passed to super, so the default handling also runs.
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	protected void onResume() {
		// Music starts before super.onResume and stops in onPause, so it plays only while this
		// screen is in front.
		if (!AudioController.getInstance(this).isMuteMusic()) {
			AudioController.getInstance(this).playMusic(null, true);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AudioController.stopMusic();
	}
}
