/*
 * Main menu screen: onClick handles seven buttons to start the game or help screen, store the
 * difficulty in GamePreference, toggle background music through AudioController, open the
 * game-center library screens and submit the saved score. GamePreference.init must run before the
 * level is read in onCreate. Music plays in onResume and stops in onPause. The music and play
 * buttons use AnimationDrawable backgrounds whose animations are started once the window gains
 * focus.
 */
package com.zenrerel.anglezombie;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.ScoreSubmit;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.zenrerel.sound.AudioController;
import com.zenrerel.sound.SoundConstants;

public class MainActivity extends Activity implements View.OnClickListener
{
    public static final String LOG_TAG = "MainActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult only forwards to super, so
     * results are not acted on.
     */
    public static final int REQ_PLAY = 100001;
    public static final int REQ_HELP = 100002;
    
    private Button playButton;
    private Button easyButton;
    private Button hardButton;
    private Button musicButton;
    private Button helpButton;
    private Button moreGameButton;
    private Button submitScoreButton;
    /**
     * Progress dialog shown while a score submission is pending; both listener callbacks check it
     * before dismissing.
     */
    private Dialog submitProgressDialog;
    
    /**
     * Music-button animation; stays null when onCreate finds music muted, and is fetched again
     * each time music is switched on.
     */
    private AnimationDrawable zombieMusic;
    /**
     * Play-button animation, fetched in onResume and started in onWindowFocusChanged.
     */
    private AnimationDrawable zombiePlay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        
        playButton = (Button) findViewById(R.id.main_play);
        easyButton = (Button) findViewById(R.id.easy_checkbox);
        hardButton = (Button) findViewById(R.id.hard_checkbox);
        musicButton = (Button) findViewById(R.id.music_button);
        helpButton = (Button) findViewById(R.id.help);
        moreGameButton = (Button) findViewById(R.id.more_game);
        submitScoreButton = (Button) findViewById(R.id.submit_score);
        
        playButton.setOnClickListener(this);
        easyButton.setOnClickListener(this);
        hardButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        moreGameButton.setOnClickListener(this);
        submitScoreButton.setOnClickListener(this);
        
        // Must come before the getLevel call below, which reads the stored difficulty.
        GamePreference.init(this);
        
        DoodleMobileSettings.getInstance(this);
        
        // Any stored level other than EASY shows hard as selected.
        if (GamePreference.getLevel() == GamePreference.EASY)
        {
        	easyButton.setBackgroundResource(R.drawable.main_easy_b);
        }
        else
        {
        	hardButton.setBackgroundResource(R.drawable.main_hard_b);
        }
        
        AudioController.getInstance(this);
        if (AudioController.getInstance(this).isMuteMusic())
        {
        	musicButton.setBackgroundResource(R.drawable.music_off);
        }
        else
        {
        	musicButton.setBackgroundResource(R.anim.music_on);
        	// A background taken from an anim resource is an AnimationDrawable, so the cast holds;
        	// starting it waits for onWindowFocusChanged, because an AnimationDrawable started
        	// before the window is attached does not run.
        	zombieMusic = (AnimationDrawable)musicButton.getBackground();
        }
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) 
	{
		// Buttons are matched by identity against the fields set in onCreate.
		if (view == playButton)
		{
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			Intent i = new Intent(Intent.ACTION_VIEW);
            i.setClassName("com.zenrerel.anglezombie", "com.zenrerel.anglezombie.GameActivity");
            // The pressed image stays until onResume puts the play animation back, for example on
            // return from GameActivity.
            playButton.setBackgroundResource(R.drawable.main_play_pressed);
            startActivityForResult(i, REQ_PLAY);
		}
		else if (view == easyButton)
		{
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			// The two backgrounds act as a pair: the _b drawable goes on the chosen level and _a
			// on the other.
			easyButton.setBackgroundResource(R.drawable.main_easy_b);
			hardButton.setBackgroundResource(R.drawable.main_hard_a);
			GamePreference.setLevel(GamePreference.EASY);

		}
		else if (view == hardButton)
		{
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			easyButton.setBackgroundResource(R.drawable.main_easy_a);
			hardButton.setBackgroundResource(R.drawable.main_hard_b);
			GamePreference.setLevel(GamePreference.HARD);
		}
		else if (view == musicButton)
		{
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			// Unmuting also restarts playback and the button animation; muting calls
			// muteMusic(true) and stops the animation without a separate stop call.
			if (AudioController.getInstance(this).isMuteMusic())
			{
				AudioController.getInstance(this).muteMusic(false);
				AudioController.getInstance(this).playMusic(null, true);
				
				musicButton.setBackgroundResource(R.anim.music_on);
				zombieMusic = (AnimationDrawable)musicButton.getBackground();
				zombieMusic.start();
			}
			else
			{
				AudioController.getInstance(this).muteMusic(true);
				
				zombieMusic.stop();
				musicButton.setBackgroundResource(R.drawable.music_off);
			}
		}
		else if (view == helpButton)
		{
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			Intent i = new Intent(Intent.ACTION_VIEW);
            i.setClassName("com.zenrerel.anglezombie", "com.zenrerel.anglezombie.HelpActivity");
            startActivityForResult(i, REQ_HELP);     
		}
		else if (view == moreGameButton)
		{
			// The classname extra tells the game-center activity which of its screens to open.
			Intent intent = new Intent(this,GameCenterActivity.class);
			Bundle bundle = new Bundle();
			// tell the class name you hope to open
			bundle.putString("classname", "com.doodlemobile.gamecenter.MoreGamesActivity");
			intent.putExtras(bundle);
			startActivityForResult(intent,REQ_PLAY);
		}
		else if (view == submitScoreButton)
		{
			// The listener is attached after submit is called and after the dialog is created, so
			// both callbacks find submitProgressDialog set.
			ScoreSubmit s = new ScoreSubmit();
			s.submit(getBaseContext(), GamePreference.getScore());
			submitProgressDialog = createSubimtScoreDialog();
			submitProgressDialog.show();
			s.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener()
			{

				@Override
				public void onSuccess()
				{
					// The dialog is cancelable, so the user may already have closed it; dialogEnd
					// runs only while it still shows, which also means no game-center screen opens
					// after a cancel.
					if (submitProgressDialog.isShowing())
					{
						dialogEnd();
					}
                    // here show a toast ,prompt submit success !
					Toast.makeText(getBaseContext(), "Submit Score Success.", Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void onFailed(int errorCode)
				{
					// The error code is ignored and no toast is shown; the same dialogEnd path
					// opens the game-center screen.
					if (submitProgressDialog.isShowing())
					{
						dialogEnd();
					}
				}
				
			});
		}
	}

	/**
	 * Dismisses the progress dialog and opens the game center: the profile screen on first open,
	 * otherwise the leaderboard.
	 */
	private void dialogEnd()
	{
		submitProgressDialog.dismiss();
		Intent i = new Intent(this,GameCenterActivity.class);
		if (GameCenterPrefences.getIsFirstOpen())
		{
			i.putExtra("classname","com.doodlemobile.gamecenter.ProfileActivity");
		}
		else
		{
			i.putExtra("classname","com.doodlemobile.gamecenter.LeaderBoardActivity");
		}
		startActivity(i);	
	}

	private Dialog createSubimtScoreDialog()
	{
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Submit Score");
		dialog.setMessage("Submitting score");
		dialog.setCancelable(true);
		return dialog;
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }   
	
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) 
	{ 
	super.onWindowFocusChanged(hasFocus); 
	if(hasFocus) 
	{ 
		// The music animation is restarted only if it exists and is stopped; zombiePlay is
		// assigned in onResume, which runs before the window gains focus.
		if (zombieMusic != null && (!zombieMusic.isRunning()))
		{
			zombieMusic.start();
		}
		zombiePlay.start();
	} 
	} 
	
	protected void onResume() {
		super.onResume();
		
		// set back music;
		if (!AudioController.getInstance(this).isMuteMusic())
		{
			// Playback resumes here only when not muted, pairing with stopMusic in onPause.
			AudioController.getInstance(this).playMusic(null, true);
		}
		
		// set play button background anim;
		playButton.setBackgroundResource(R.anim.play_on);
		zombiePlay = (AnimationDrawable)playButton.getBackground();
	}

	public void onPause() {
		super.onPause();
		
		AudioController.stopMusic();
	}
	
	 public void onStart() {
        super.onStart();
        
        // Starts the game-center library session each time the activity becomes visible.
        DoodleMobile.onStartSession(this, "YOUR_DOODLEMOBILE_APP_ID");
    }
}
