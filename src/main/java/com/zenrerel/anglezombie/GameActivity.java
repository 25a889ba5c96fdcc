/*
 * Hosts the game screen: an AZView plus two overlay panels, one for choosing the count in
 * mGameData.showed (40 to 990) and one showing the saved highest score. Buttons and the back key
 * switch between the panels. AZView reports start and game over through sendGameStartMessage and
 * sendGameOverMessage, which post to MyStuffHandler so that the panel change runs on the thread
 * that built the activity. The lifecycle callbacks pause or resume AZView's static game state,
 * start and stop music through AudioController, and open and close an analytics session.
 */
package com.zenrerel.anglezombie;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.zenrerel.sound.AudioController;
import com.zenrerel.sound.SoundConstants;

public class GameActivity extends Activity implements OnClickListener {

	private RelativeLayout gameTotalLayout;
	private RelativeLayout gameOverLayout;
	/**
	 * True whenever a panel is visible; onKeyDown uses it to choose between pausing and finishing.
	 */
	private boolean gameOverShow;
	
	private Button gameReplay;
	private Button gameBack;
	private Button gameNext;
	private Button minusZombie;
	private Button plusZombie;
	private Button okButton;
	
	private NumberView scoreNumber;
	private NumberView totalNumber;
	
	
	private AZView mGameView;
	private GameData mGameData;
	private MyStuffHandler mHandler = new MyStuffHandler();
	/**
	 * Message codes for MyStuffHandler.
	 */
	final private int GAME_OVER = 1;
	final private int GAME_START = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_layout);
		gameTotalLayout = (RelativeLayout) findViewById(R.id.game_total);
		minusZombie = (Button)findViewById(R.id.button_minus);
		plusZombie = (Button)findViewById(R.id.button_plus);
		okButton = (Button)findViewById(R.id.start_game);
		gameOverLayout = (RelativeLayout) findViewById(R.id.game_over);
		gameReplay = (Button) findViewById(R.id.replay);
		gameBack = (Button) findViewById(R.id.result_back);
		gameNext = (Button)findViewById(R.id.result_next);
		mGameView = (AZView) findViewById(R.id.gameView);
		mGameView.setFocusable(true);
		mGameData = new GameData();
		// Must run before getHighestScore, which reads the preferences that init loads.
		GamePreference.init(this);
		// The starting count is the stored highest score for the current difficulty, which is 50
		// when nothing is saved.
		mGameData.showed = GamePreference.getHighestScore();
		mGameView.viewInit(this, mGameData);
		gameReplay.setOnClickListener(this);
		gameBack.setOnClickListener(this);
		gameNext.setOnClickListener(this);
		minusZombie.setOnClickListener(this);
		plusZombie.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
    	Display display = this.getWindowManager().getDefaultDisplay(); 
		totalNumber = new NumberView(this);
		totalNumber.setImageResource(R.drawable.game_number);
		totalNumber.setLength(3);
		// Positions depend on display height. Heights within 10 of 854 or exactly 800 use one
		// layout, 480 and 320 use smaller ones, and any other height, such as 720, falls back to
		// the 800 coordinates.
		if (Math.abs(display.getHeight() - 854)<10 || Math.abs(display.getHeight() - 800)<1){
			totalNumber.setXY(140, 340);
		}else if (Math.abs(display.getHeight() - 480)<1){
			totalNumber.setXY(94, 224);
		}else if (Math.abs(display.getHeight() - 320)<1){
			totalNumber.setXY(70, 170);
		}else {
			totalNumber.setXY(140, 340);
		}
		totalNumber.setNumber(mGameData.showed);
		gameTotalLayout.addView(totalNumber);
		scoreNumber = new NumberView(this);
		scoreNumber.setImageResource(R.drawable.score_number);
		scoreNumber.setLength(3);
		if (Math.abs(display.getHeight() - 854)<10 || Math.abs(display.getHeight() - 800)<1){
			scoreNumber.setXY(160, 222);
		}else if (Math.abs(display.getHeight() - 480)<1){
			scoreNumber.setXY(104, 144);
		}else if (Math.abs(display.getHeight() - 320)<1){
			scoreNumber.setXY(85, 110);
		}else {
			scoreNumber.setXY(160, 222);
		}
		
		scoreNumber.setNumber(GamePreference.getHighestScore());
		gameOverLayout.addView(scoreNumber);
		showTotalPanel();
	}

	@Override
	public void onStart() {
		super.onStart();
		//Flurry 数据收集开始
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		//Flurry 数据收集结束
		FlurryAgent.onEndSession(this);
	}

	private void showTotalPanel(){
		gameTotalLayout.setVisibility(View.VISIBLE);
		gameOverLayout.setVisibility(View.GONE);
		gameOverShow = true;
	}
	private void hideAllPanel(){
		gameTotalLayout.setVisibility(View.GONE);
		gameOverLayout.setVisibility(View.GONE);
		gameOverShow = false;
	}
	
	private void showGameOverPanel(){
		// Read again here because a finished game may have raised the stored highest score.
		scoreNumber.setNumber(GamePreference.getHighestScore());
		gameTotalLayout.setVisibility(View.GONE);
		gameOverLayout.setVisibility(View.VISIBLE);
		gameOverShow = true;
	}

	public void onClick(View v) {
		if(v == gameReplay) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			totalNumber.setNumber(mGameData.showed);
			showTotalPanel();
		} else if (v ==gameBack) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			finish();
		} else if (v == gameNext) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			// Steps by 10 below 60 and by 5 from 60 up, e.g. 50 → 60 → 65. The cap of 990 keeps
			// the value within the three digits that totalNumber shows.
			if (mGameData.showed < 60) {
				mGameData.showed += 10;
			} else {
				mGameData.showed += 5;
			}
			if (mGameData.showed > 990){
				mGameData.showed = 990;
			}
			totalNumber.setNumber(mGameData.showed);
			showTotalPanel();
		} else if (v==minusZombie){
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			// The inverse of plus: it takes 5 above 60 and 10 at or below it, so 65 → 60 → 50,
			// with a floor of 40.
			if (mGameData.showed > 60) {
				mGameData.showed -=5;
			} else {
				mGameData.showed -=10;
			}
			if (mGameData.showed < 40){
				mGameData.showed = 40;
			}
			totalNumber.setNumber(mGameData.showed);
			// The panel is already visible, so the view is redrawn explicitly to show the new
			// count.
			totalNumber.invalidate();
		} else if (v==plusZombie){
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			if (mGameData.showed < 60) {
				mGameData.showed += 10;
			} else {
				mGameData.showed += 5;
			}
			if (mGameData.showed > 990){
				mGameData.showed = 990;
			}
			totalNumber.setNumber(mGameData.showed);
			totalNumber.invalidate();
		} else if (v==okButton){
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			// Both panels are hidden before the game starts, so they don't cover AZView.
			hideAllPanel();
			mGameView.startGame();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AZView.resumeGame();
		// Every resume lands on the count panel, even after a pause in mid-game.
		showTotalPanel();
		if (!AudioController.getInstance(this).isMuteMusic()) {
			AudioController.getInstance(this).playMusic(null, true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AZView.pauseGame();
		// Leaving the screen marks the game as finished rather than paused.
		mGameView.setGameStatus(AZView.STATUS_FINISH);
		AudioController.stopMusic();
	}

	public void sendGameStartMessage() {
		mHandler.sendEmptyMessage(GAME_START);
	}
	public void sendGameOverMessage() {
		mHandler.sendEmptyMessage(GAME_OVER);
	}

	private class MyStuffHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Queued duplicates of the same code are dropped, so a burst of reports causes only
			// one panel change.
			if (msg.what == GAME_OVER) {
				showGameOverPanel();
				mHandler.removeMessages(GAME_OVER);
			} else if (msg.what == GAME_START){
				showTotalPanel();
				mHandler.removeMessages(GAME_START);
			}
		}
	}

	@Override
	public void finish() {
		// The AZView thread is stopped before the activity finishes; the back button and the back
		// key both end here.
		AZView.stopThread();
		super.finish();
	}
	
	/**
	 * Back during play pauses the game and shows the score panel; back while a panel is showing
	 * finishes the activity. Both return true, so the system's default back handling doesn't run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!gameOverShow) {
				mGameView.setGameStatus(AZView.STATUS_PAUSE);
				showGameOverPanel();
			}
			else {
				finish();
			}
			
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

}
