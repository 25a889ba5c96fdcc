/*
 * Base activity that shows a featured-game banner. onCreate makes sure the settings singleton
 * exists, and that singleton records the package name used for every resource lookup here. A
 * subclass calls init after its layout is set: init binds the banner views, makes a tap open the
 * banner's link, and, except on first open, starts GetFeatureTask. The task fills featuregame off
 * the main thread through getFeature. On success it posts HANDLER_RESET_FEATURE to mDMHandler,
 * whose resetFeature decodes and shows the banner on the main thread.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.model.feature.FeatureGame;

public class DMActivity extends Activity {

	public FeatureGame featuregame = null;
	public static final int HANDLER_RESET_FEATURE = 40001;
	
	RelativeLayout mFeatureBackground = null;
	ImageView mFeatureImage = null;
	TextView mFeatureGameText = null;
	TextView mFeatureCompanyText = null;
	Intent mFeatureIntent = null;
	public GetFeatureTask mGetFeatureTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The first call anywhere builds the singleton and sets DoodleMobile's package name, which
		// getId and all lookups below depend on; later calls reuse it.
		DoodleMobileSettings.getInstance(this);
		
	}
	
	/**
	 * The id of a resource of the host package, for the game center's own screens.
	 */
	int getId(String type, String name) {
		return ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), type, name);
	}

	/**
	 * Must run after a layout containing featurebar and the other banner views is set;
	 * findViewById returns null otherwise and the listener call throws NullPointerException.
	 */
	public void init() {
		mFeatureBackground	= (RelativeLayout) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "featurebar"));
		mFeatureImage		= (ImageView) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "feature_image"));
		mFeatureGameText	= (TextView) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "feature_gamename"));
		mFeatureCompanyText	= (TextView) findViewById(ResourceFileManager.getResourceId(
				DoodleMobile.getPackageName(), "id", "feature_companyname"));
		mFeatureBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mFeatureIntent is only set by resetFeature when a market URI arrived, so taps
				// before that, or without a URI, do nothing.
				if(mFeatureIntent != null) {
					startActivity(mFeatureIntent);
				}
			}
		});
		
		// On the first open no banner is fetched, and the views keep their layout defaults.
		if(!GameCenterPrefences.getIsFirstOpen()) {
			mGetFeatureTask = new GetFeatureTask();
			mGetFeatureTask.execute();
		}
	}
	
	/**
	 * Runs on the task's background thread and writes featuregame, which resetFeature reads later.
	 * Returns true only for a non-null game with non-null image bytes; any exception is printed
	 * and gives false.
	 */
	public boolean getFeature() {
		boolean result = false;
		try {
			featuregame = DataCenter.requestFeatrueImage();
			if(featuregame != null && featuregame.image != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void resetFeature() {
		if(featuregame != null && featuregame.image != null) {
			byte[] b = featuregame.image;
			// BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			mFeatureImage.setImageBitmap(bitmap);
			if(featuregame.mGameName != null) {
				mFeatureGameText.setText(featuregame.mGameName);
			}
			if(featuregame.mCompanyName != null) {
				mFeatureCompanyText.setText(featuregame.mCompanyName);
			}
			if(featuregame.mMarketUri != null) {
			    // A VIEW intent, so whatever handles the market URI opens it.
			    mFeatureIntent = new Intent("android.intent.action.VIEW");
			    mFeatureIntent.setData(Uri.parse(featuregame.mMarketUri));
			}
		}
	}
	
	public class GetFeatureTask extends AsyncTask<Integer, String, Boolean> {
		
		@Override
		public void onPreExecute() {


		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return getFeature();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				Message msg = new Message();
				msg.what = HANDLER_RESET_FEATURE;
				// onPostExecute is already on the main thread; the message defers resetFeature to
				// a later turn of the main looper.
				mDMHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created with no looper argument while the activity is constructed, so it handles messages on
	 * the main thread.
	 */
	Handler mDMHandler = new Handler() {
	    
	    @Override
	    public void handleMessage(Message msg) {
	        if(msg.what == HANDLER_RESET_FEATURE) {
	            resetFeature();
	        }
	    }
	    
	};
}
