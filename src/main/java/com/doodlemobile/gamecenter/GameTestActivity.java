/*
 * Test screen that opens the game center and submits scores. Three buttons start
 * GameCenterActivity with a classname extra that selects the leaderboard, profile or more-games
 * tab. A fourth submits a score of 10 through ScoreSubmit and shows a toast on success. onStart
 * opens a DoodleMobile session, which builds the settings singleton and records the package name
 * that the game center screens need for resource lookups.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class GameTestActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateButtons();
	}
	
	void inflateView() {
		setContentView(R.layout.main);
		
	}
	
	void inflateButtons() {
		// Uses the app's own compiled R ids directly, not the by-name lookups used by the game
		// center screens.
		setContentView(R.layout.gamecenter_main);
		findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				// This value must equal one of the class names GameCenterActivity compares
				// against, or no tab is selected from it.
				intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.moregames).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.MoreGamesActivity");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.submitscore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ScoreSubmit s = new ScoreSubmit();
                s.submit(getBaseContext(), 10);
                // Success shows a short toast; onFailed ignores the error code.
                s.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener() {
                
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getBaseContext(), "on listener: Submit Score Success.", Toast.LENGTH_SHORT).show();
                    }
                
                    @Override
                    public void onFailed(int errorCode) {
                        
                    }
                });
            }
		});
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity starts. The context and id are stored again each time, but
		// the settings singleton is built only once.
		DoodleMobile.onStartSession(this, "10001");
	}
	
}
