/*
 * Loads every game bitmap once and holds it in static fields that drawing code reads directly.
 * getInstance builds the single instance, and each construction runs load(). load() first decodes
 * the background drawable to measure it against the screen. It then recycles the old bitmaps
 * through destroy() and decodes and scales every drawable through the private getBitmap.
 * Screen-sized art is scaled by the screen-to-background ratios, and sprites and dots by one
 * factor chosen from the level. The two public lookups map a drawable ID to the matching static
 * field, so callers always get whatever the latest load produced.
 */
package com.zenrerel.anglezombie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Textures {

	/**
	 * These static fields are shared by all callers and replaced on every rebuild; destroy()
	 * recycles the old bitmaps first, so a reference kept from before a rebuild points at a
	 * recycled bitmap.
	 */
	public static Bitmap coffin;
	public static Bitmap mBackground;
	public static Bitmap zombie1;
	public static Bitmap zombie2;
	public static Bitmap zombie3;
	public static Bitmap zombie4;
	public static Bitmap zombie5;
	public static Bitmap zombie6;
	public static Bitmap zombieHitA;
	public static Bitmap zombieHitB;
	public static Bitmap zombieHitC;
	public static Bitmap zombieHitD;

	public static Bitmap angle1;
	public static Bitmap angle2;
	public static Bitmap angle3;
	public static Bitmap angle4;
	public static Bitmap angle5;

	/**
	 * Filled from the game_hard drawable in load(), whatever the level.
	 */
	public static Bitmap game_easy;
	public static Bitmap game_menu;
	public static Bitmap game_score_bg;
	public static Bitmap game_time_line;
	public static Bitmap game_time_line_flesh;
	
	public static Bitmap word_time;
	public static Bitmap score;
	public static Bitmap number;
	public static Bitmap time_up;
	public static Bitmap mission_success_a;
	public static Bitmap mission_success_b;
	public static Bitmap mission_failed_b;
	public static Bitmap dot_blue;
	public static Bitmap dot_red;
	public static Bitmap dot_yellow;
	public static Bitmap dot_lightblue;
	public static Bitmap dot_orange;
	public static Bitmap dot_green;
	
	public static Bitmap recrew;
	public static Bitmap bg_button;
	
	/**
	 * Uniform sprite factor: 0.8 when the level is EASY, otherwise 0.6.
	 */
	private float scale;
	private int width;
	private int height;
	/**
	 * Screen size divided by the background drawable's pixel size; for a 1080x1920 screen and a
	 * 540x960 background both are 2.0.
	 */
	private float scaleWidth;
	private float scaleHeight;
	private Context context;
	/**
	 * Holds only the most recent unscaled decode; each new decode recycles the previous one first,
	 * so at most one raw decode is alive at a time.
	 */
	private Bitmap tempBitmap;
	
	/**
	 * The level the current bitmaps were loaded for; the constructor reads it from GamePreference
	 * rather than from the level argument.
	 */
	private static int mLevel;
	private static Textures _singleInstance;
	
	/**
	 * A new instance is created on first use with a non-null context. It is also created whenever
	 * level differs from mLevel and a context is given, and that rebuild recycles and reloads every
	 * static bitmap.
	 */
	public static Textures getInstance(Context context, int width, int height, int level){
		// With no instance yet and a null context, nothing is built and null is returned.
		if(_singleInstance == null && context != null){
			_singleInstance = new Textures(context, width, height);
		}else{
			//not the same level; a rebuild needs a context to load from
			if(level != mLevel && context != null){
				// The new instance's load() recycles the bitmaps the old instance loaded and
				// replaces every static field.
				_singleInstance = new Textures(context, width, height);
			}
		}
		
		
		return _singleInstance;
	}
    
	private Textures(Context context, int width, int height){
		mLevel = GamePreference.getLevel();
		this.context = context;
		this.height = height;
		this.width = width;
    	
		// load() needs context, width and height, so it must run after they are set.
		load();
	}
	
	/**
	 * Recycles each static bitmap and sets it to null; null or already-recycled fields are
	 * skipped, so it is harmless on the first load.
	 */
	private void destroy(){
		if(mBackground != null && !mBackground.isRecycled()){
			mBackground.recycle();
			mBackground = null;
		}

		if(coffin != null && !coffin.isRecycled()){
			coffin.recycle();
			coffin = null;
		}

		if(zombie1 != null && !zombie1.isRecycled()){
			zombie1.recycle();
			zombie1 = null;
		}

		if(zombie2 != null && !zombie2.isRecycled()){
			zombie2.recycle();
			zombie2 = null;
		}

		if(zombie3 != null && !zombie3.isRecycled()){
			zombie3.recycle();
			zombie3 = null;
		}

		if(zombie4 != null && !zombie4.isRecycled()){
			zombie4.recycle();
			zombie4 = null;
		}

		if(zombie5 != null && !zombie5.isRecycled()){
			zombie5.recycle();
			zombie5 = null;
		}

		if(zombie6 != null && !zombie6.isRecycled()){
			zombie6.recycle();
			zombie6 = null;
		}

		if(zombieHitA != null && !zombieHitA.isRecycled()){
			zombieHitA.recycle();
			zombieHitA = null;
		}

		if(zombieHitB != null && !zombieHitB.isRecycled()){
			zombieHitB.recycle();
			zombieHitB = null;
		}

		if(zombieHitC != null && !zombieHitC.isRecycled()){
			zombieHitC.recycle();
			zombieHitC = null;
		}

		if(zombieHitD != null && !zombieHitD.isRecycled()){
			zombieHitD.recycle();
			zombieHitD = null;
		}

		if(angle1 != null && !angle1.isRecycled()){
			angle1.recycle();
			angle1 = null;
		}
		
		if(angle2 != null && !angle2.isRecycled()){
			angle2.recycle();
			angle2 = null;
		}
		
		if(angle3 != null && !angle3.isRecycled()){
			angle3.recycle();
			angle3 = null;
		}
		
		if(angle4 != null && !angle4.isRecycled()){
			angle4.recycle();
			angle4 = null;
		}
		
		if(angle5 != null && !angle5.isRecycled()){
			angle5.recycle();
			angle5 = null;
		}
		
		if(game_easy != null && !game_easy.isRecycled()){
			game_easy.recycle();
			game_easy = null;
		}
		
		if(game_menu != null && !game_menu.isRecycled()){
			game_menu.recycle();
			game_menu = null;
		}
		
		if(game_score_bg != null && !game_score_bg.isRecycled()){
			game_score_bg.recycle();
			game_score_bg = null;
		}
		
		if(game_time_line != null && !game_time_line.isRecycled()){
			game_time_line.recycle();
			game_time_line = null;
		}
		
		if(game_time_line_flesh != null && !game_time_line_flesh.isRecycled()){
			game_time_line_flesh.recycle();
			game_time_line_flesh = null;
		}
		
		if(word_time != null && !word_time.isRecycled()){
			word_time.recycle();
			word_time = null;
		}
		
		if(score != null && !score.isRecycled()){
			score.recycle();
			score = null;
		}
		
		if(number != null && !number.isRecycled()){
			number.recycle();
			number = null;
		}
		
		if(time_up != null && !time_up.isRecycled()){
			time_up.recycle();
			time_up = null;
		}
		
		if(mission_success_a != null && !mission_success_a.isRecycled()){
			mission_success_a.recycle();
			mission_success_a = null;
		}

		if(mission_success_b != null && !mission_success_b.isRecycled()){
			mission_success_b.recycle();
			mission_success_b = null;
		}

		if(mission_failed_b != null && !mission_failed_b.isRecycled()){
			mission_failed_b.recycle();
			mission_failed_b = null;
		}

		if(dot_blue != null && !dot_blue.isRecycled()){
			dot_blue.recycle();
			dot_blue = null;
		}
		
		if(dot_yellow != null && !dot_yellow.isRecycled()){
			dot_yellow.recycle();
			dot_yellow = null;
		}
		
		if(dot_red != null && !dot_red.isRecycled()){
			dot_red.recycle();
			dot_red = null;
		}
		
		if(dot_lightblue != null && !dot_lightblue.isRecycled()){
			dot_lightblue.recycle();
			dot_lightblue = null;
		}
		
		if(dot_orange != null && !dot_orange.isRecycled()){
			dot_orange.recycle();
			dot_orange = null;
		}

		if(dot_green != null && !dot_green.isRecycled()){
			dot_green.recycle();
			dot_green = null;
		}
		
		if(recrew != null && !recrew.isRecycled()){
			recrew.recycle();
			recrew = null;
		}
		
		if(bg_button != null && !bg_button.isRecycled()){
			bg_button.recycle();
			bg_button = null;
		}
	}
	
	private void load(){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;//no bitmap Resize
		
		if(tempBitmap != null && !tempBitmap.isRecycled()){
			tempBitmap.recycle();
			tempBitmap = null;
		}
		
		// This decode only measures the background; the next getBitmap call recycles it. A failed
		// decode here ends in an exception on the next line.
		tempBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, opts);
		scaleWidth = (float)width / (float)tempBitmap.getWidth();
		scaleHeight = (float)height / (float)tempBitmap.getHeight();

		// A smaller factor is used for any level other than EASY, so sprites there are drawn at
		// 0.6 of their pixel size.
		if(mLevel == GamePreference.EASY)
			scale = 0.8f;
		else
			scale = 0.6f;
		
		// Runs after the measurement and before any new decode, so the old bitmaps are freed
		// before their replacements take memory.
		destroy();
		
		// Scaling the background by its own ratios gives the screen size, e.g. 540 * 2.0 = 1080
		// wide.
		mBackground = getBitmap(R.drawable.bg, scaleWidth, scaleHeight, opts);
		
		// Sprites use one factor on both axes, so they keep their aspect ratio; a 200x300 frame at
		// 0.6 becomes 120x180.
		coffin = getBitmap(R.drawable.animation, scale, scale, opts);
		zombie1 = getBitmap(R.drawable.zombie1, scale, scale, opts);
		zombie2 = getBitmap(R.drawable.zombie2, scale, scale, opts);
		zombie3 = getBitmap(R.drawable.zombie3, scale, scale, opts);
		zombie4 = getBitmap(R.drawable.zombie4, scale, scale, opts);
		zombie5 = getBitmap(R.drawable.zombie5, scale, scale, opts);
		zombie6 = getBitmap(R.drawable.zombie6, scale, scale, opts);
		zombieHitA = getBitmap(R.drawable.zombie_hita, scale, scale, opts);
		zombieHitB = getBitmap(R.drawable.zombie_hitb, scale, scale, opts);
		zombieHitC = getBitmap(R.drawable.zombie_hitc, scale, scale, opts);
		zombieHitD = getBitmap(R.drawable.zombie_hitd, scale, scale, opts);
		
		angle1 = getBitmap(R.drawable.angle1, scale, scale, opts);
		angle2 = getBitmap(R.drawable.angle2, scale, scale, opts);
		angle3 = getBitmap(R.drawable.angle3, scale, scale, opts);
		angle4 = getBitmap(R.drawable.angle4, scale, scale, opts);
		angle5 = getBitmap(R.drawable.angle5, scale, scale, opts);
		
		// Screen art uses the separate width and height ratios, so it stretches when the screen's
		// aspect differs from the background's.
		game_easy = getBitmap(R.drawable.game_hard, scaleWidth, scaleHeight, opts);
		game_menu = getBitmap(R.drawable.game_menu, scaleWidth, scaleHeight, opts);
		game_score_bg = getBitmap(R.drawable.game_score_pause, scaleWidth, scaleHeight, opts);
		game_time_line = getBitmap(R.drawable.time_line, scaleWidth, scaleHeight, opts);
		game_time_line_flesh = getBitmap(R.drawable.time_line_flesh, scaleWidth, scaleHeight, opts);
		
		word_time = getBitmap(R.drawable.word_time, scaleWidth, scaleHeight, opts);
		score = getBitmap(R.drawable.score, scaleWidth, scaleHeight, opts);
		number = getBitmap(R.drawable.score_number, scaleWidth, scaleHeight, opts);
		time_up = getBitmap(R.drawable.time_up, scaleWidth, scaleHeight, opts);
		bg_button = getBitmap(R.drawable.bg_button, scaleWidth, scaleHeight, opts);			
		mission_success_a = getBitmap(R.drawable.mission_success_a, scaleWidth, scaleHeight, opts);
		mission_success_b = getBitmap(R.drawable.mission_success_b, scaleWidth, scaleHeight, opts);
		mission_failed_b = getBitmap(R.drawable.mission_failed_b, scaleWidth, scaleHeight, opts);

		dot_red = getBitmap(R.drawable.dot_red, scale, scale, opts);
		dot_blue =  getBitmap(R.drawable.dot_blue, scale, scale, opts);
		dot_yellow = getBitmap(R.drawable.dot_yellow, scale, scale, opts);
		dot_lightblue = getBitmap(R.drawable.dot_lightblue, scale, scale, opts);
		dot_orange = getBitmap(R.drawable.dot_orange, scale, scale, opts);
		dot_green = getBitmap(R.drawable.dot_green, scale, scale, opts);
		
		recrew = getBitmap(R.drawable.recrew, scaleWidth, scaleHeight, opts);
		
		// The last unscaled decode is not needed once every field is loaded.
		if(tempBitmap != null && !tempBitmap.isRecycled()){
			tempBitmap.recycle();
			tempBitmap = null;
		}
	}
	
	/**
	 * Decodes one drawable at its file's pixel size and returns a scaled copy; it returns null
	 * when the decode fails, and that null is stored in the caller's field.
	 */
	private Bitmap getBitmap(int id, float scaleWidth, float scaleHeight, BitmapFactory.Options opts){
		
		if(tempBitmap != null && !tempBitmap.isRecycled()){
			tempBitmap.recycle();
			tempBitmap = null;
		}
		
	    tempBitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
	    
	    Bitmap bmp = null;
	    if(tempBitmap == null){
	    	bmp =  null;
	    }
	    else{
	    	// The cast truncates: a 101-pixel width at 0.6 gives 60. A result of 0 makes
	    	// createScaledBitmap throw.
	    	int disWidth = (int)(tempBitmap.getWidth() * scaleWidth);
	    	int disHeight = (int)(tempBitmap.getHeight() * scaleHeight);
	    	
	    	// Filtering is off, so pixels are sampled without smoothing.
	    	bmp = Bitmap.createScaledBitmap(tempBitmap, disWidth, disHeight, false);
	    	// At scale 1 that is the decode itself, which the next call must not recycle.
	    	if (bmp == tempBitmap) tempBitmap = null;
	    }
	    
	    return bmp;
    }
    
	
	/**
	 * Maps the zombie, hit, angle and coffin frame IDs that the animations use to their loaded
	 * bitmaps; any other ID yields coffin.
	 */
	public Bitmap getBitmap(int resid){
		return resid == R.drawable.zombie1 ? zombie1 : 
			resid == R.drawable.zombie2 ? zombie2 : 
				resid == R.drawable.zombie3 ? zombie3 : 
					resid == R.drawable.zombie4 ? zombie4 : 
						resid == R.drawable.zombie5 ? zombie5 : 
							resid == R.drawable.zombie6 ? zombie6 :
								resid == R.drawable.animation ? coffin :
									resid == R.drawable.zombie_hita ? zombieHitA :
										resid == R.drawable.zombie_hitb ? zombieHitB : 
											resid == R.drawable.zombie_hitc ? zombieHitC : 
												resid == R.drawable.zombie_hitd ? zombieHitD :
													resid == R.drawable.angle1 ? angle1 :
														resid == R.drawable.angle2 ? angle2 :
															resid == R.drawable.angle3 ? angle3 :
																resid == R.drawable.angle4 ? angle4 : 
																	resid == R.drawable.angle5 ? angle5 : coffin;
	}
	
	/**
	 * Maps each dot drawable ID to its bitmap; any other ID yields recrew.
	 */
	public Bitmap getBitmapFlower(int resid){
		return resid == R.drawable.dot_red ? dot_red : 
			resid == R.drawable.dot_green ? dot_green : 
				resid == R.drawable.dot_lightblue ? dot_lightblue : 
					resid == R.drawable.dot_orange ? dot_orange : 
						resid == R.drawable.dot_yellow ? dot_yellow : 
							resid == R.drawable.dot_blue ? dot_blue : recrew;
	}
	
	
}
