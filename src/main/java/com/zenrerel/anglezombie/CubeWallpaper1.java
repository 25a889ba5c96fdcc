/*
 * Runs a live wallpaper that draws a stretched background, one frame of either an angle or a
 * zombie animation, and a help, play and music bitmap along the bottom, redrawing about 25 times a
 * second while visible. onSurfaceChanged computes a scale, reloads every bitmap at that size and
 * draws once. drawFrame paints and then reposts mDrawCube on the service's Handler, which calls
 * update and then drawFrame again, and this forms the loop. update advances tile counters on 200
 * ms periods using the service-level timestamps, and when the current animation wraps, resetStatus
 * picks angles or zombies at random. Hiding the wallpaper or destroying the surface or engine
 * removes the pending callback, which stops the loop.
 */
package com.zenrerel.anglezombie;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Random;

public class CubeWallpaper1 extends WallpaperService {
	
	/**
	 * Resource ids in frame order; loadBricks decodes each into the array of the same index, which
	 * the tile counters index.
	 */
	private static final int[] ANGLES = {R.drawable.animation, R.drawable.angle1, 
		R.drawable.angle2, R.drawable.angle3, R.drawable.angle4};
	private static final int[] MUSIC = {R.drawable.music_off, R.drawable.music_on_a, R.drawable.music_on_b};
	private static final int[] PLAY = {R.drawable.main_play_a, R.drawable.main_play_b, R.drawable.main_play_pressed};
	private static final int[] ZOMBIES = {R.drawable.zombie1, R.drawable.zombie3, 
		R.drawable.zombie4, R.drawable.zombie5, R.drawable.zombie6, R.drawable.zombie2};
	/**
	 * Periods in milliseconds, compared against SystemClock.uptimeMillis in update.
	 */
	private static final int ANGLE_PERIOD = 200;
	private static final int PLAY_PEROID = 200;
	private static final int MUSIC_PEROID = 200;
	/**
	 * These are fields of the service, not the engine, so every engine the service creates shares
	 * them.
	 */
	private long lastAngleUpdateTime;
	private long lastMusicUpdateTime;
	private long lastPlayUpdateTime;
	/**
	 * Created with no looper, so it binds to the thread that constructs the service, and mDrawCube
	 * runs there.
	 */
	private final Handler mHandler = new Handler(); 
	
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public Engine onCreateEngine() {
        return new CubeEngine();
    }
	
    class CubeEngine extends Engine {
    	
    	/**
    	 * Reference size that onSurfaceChanged compares the surface against to pick the brick
    	 * scale.
    	 */
    	private static final int BACKGROUND_WIDTH = 480;
    	private static final int BACKGROUND_HEIGHT = 800;
    	private static final int STATUS_ZOMBIE = 0;
    	private static final int STATUS_ANGLE = 1;
    	private Bitmap background;
    	private Bitmap[] angles;
    	private Bitmap[] music;
    	private Bitmap[] play;
    	private Bitmap[] zombies;
    	private Bitmap reader;
    	private int angleTile;
    	private int musicTile;
    	private int playTile;
    	private int zombieTile;
    	/**
    	 * Selects whether drawMusic shows angles[angleTile] or zombies[zombieTile].
    	 */
    	private int status;
    	private Random random;
    	
    	CubeEngine() {
    		final Paint mPaint = new Paint();
    		mPaint.setColor(0xffffffff);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(2);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            angles = new Bitmap[ANGLES.length];
            music = new Bitmap[MUSIC.length];
            play = new Bitmap[PLAY.length];
            zombies = new Bitmap[ZOMBIES.length];
            angleTile = 0;
            musicTile = 0;
            playTile = 0;
            zombieTile = 0;
            status = STATUS_ZOMBIE;
            random = new Random(System.currentTimeMillis());
		}
    	
    	
    	/**
    	 * Decodes each sprite and replaces it with a copy scaled by the same factor on both axes,
    	 * so aspect ratio is kept; sizes truncate to int, e.g. a 100 px image at 1.5 gives 150.
    	 * The bitmap already in each slot is recycled first, so repeated surface changes don't
    	 * keep older copies.
    	 */
    	private void loadBricks(float scale) {
            final Resources res = getResources();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inScaled = true;
            
            for (int i=0;i<ANGLES.length;i++){
            	if(angles[i] != null && ! angles[i].isRecycled())
            	angles[i].recycle();
            	final Bitmap tmp = BitmapFactory.decodeResource(res, ANGLES[i], opts);
            	angles[i] = Bitmap.createScaledBitmap(tmp, (int)(scale * tmp.getWidth()), 
        				(int)(scale * tmp.getHeight()),true);
            	// The unscaled decode is only needed as the source of the scaled copy, unless at scale 1
            	// createScaledBitmap handed back the decode itself.
            	if (tmp != angles[i]) tmp.recycle();
            }
            
            for (int i=0;i<MUSIC.length;i++){
            	if(music[i] != null && ! music[i].isRecycled())
            		music[i].recycle();
            	final Bitmap tmp = BitmapFactory.decodeResource(res, MUSIC[i], opts);
            	music[i] = Bitmap.createScaledBitmap(tmp, (int)(scale * tmp.getWidth()), 
        				(int)(scale * tmp.getHeight()),true);
            	if (tmp != music[i]) tmp.recycle();
            }
            
            for (int i=0;i<PLAY.length;i++){
            	if(play[i] != null && ! play[i].isRecycled())
            		play[i].recycle();
            	final Bitmap tmp = BitmapFactory.decodeResource(res, PLAY[i], opts);
            	play[i] = Bitmap.createScaledBitmap(tmp, (int)(scale * tmp.getWidth()), 
        				(int)(scale * tmp.getHeight()),true);
            	if (tmp != play[i]) tmp.recycle();
            }
            
            for (int i=0;i<ZOMBIES.length;i++){
            	if(zombies[i] != null && ! zombies[i].isRecycled())
            		zombies[i].recycle();
            	final Bitmap tmp = BitmapFactory.decodeResource(res, ZOMBIES[i], opts);
            	zombies[i] = Bitmap.createScaledBitmap(tmp, (int)(scale * tmp.getWidth()), 
        				(int)(scale * tmp.getHeight()),true);
            	if (tmp != zombies[i]) tmp.recycle();
            }
            
            if(reader != null && ! reader.isRecycled())
        		reader.recycle();
            // The help image, loaded the same way into the single field reader.
            final Bitmap tmp = BitmapFactory.decodeResource(res, R.drawable.main_help, opts);
            reader = Bitmap.createScaledBitmap(tmp, (int)(scale * tmp.getWidth()), 
    				(int)(scale * tmp.getHeight()),true);
        	if (tmp != reader) tmp.recycle();
        }
    	
    	
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the draw loop so no frame runs after the engine is gone.
            mHandler.removeCallbacks(mDrawCube);
        }
        @Override
        public void onVisibilityChanged(boolean visible) {
            // drawFrame reads mVisible to decide whether to schedule the next frame.
            mVisible = visible;
            if (visible) {
                // Drawing immediately also reposts mDrawCube, which restarts the loop.
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawCube);
            }
        }
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
        	super.onSurfaceChanged(holder, format, width, height);
        	float scale;
        	this.width = width;
        	this.height = height;
        	// Bricks scale by the smaller axis ratio to 480x800. For example, 720x1280 gives 1.5 vs
        	// 1.6, so scale = 720 / 480 = 1.5.
        	if((width * 1.0f / BACKGROUND_WIDTH) >(height * 1.0f / BACKGROUND_HEIGHT))
        		scale = height * 1.0f / BACKGROUND_HEIGHT;
        	else
        		scale = width * 1.0f / BACKGROUND_WIDTH;
        	// The background is stretched to the exact surface size, unlike the bricks, which keep
        	// their aspect ratio.
        	loadBackground(width, height);
            loadBricks(scale);
            drawFrame();
        }
        
        private void loadBackground(int width, int height) {
        	if(background != null && ! background.isRecycled())
				background.recycle();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither =true;
			opts.inScaled = true;
			Bitmap tmp  = BitmapFactory.decodeResource(getResources(), R.drawable.bg, opts);
			background = Bitmap.createScaledBitmap(tmp, width, height, true);
			if (tmp != background) tmp.recycle();
		}

		@Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Cleared so that a drawFrame still in progress won't repost the callback.
            mVisible = false;
            mHandler.removeCallbacks(mDrawCube);
        }
        /**
         * lockCanvas can return null when the surface isn't ready; then nothing is drawn, but the
         * next frame is still scheduled. The finally block unlocks even if drawing throws, so the
         * surface isn't left locked. Removing before posting keeps at most one pending callback,
         * and 1000 / 25 = 40 ms gives about 25 frames a second.
         */
        void drawFrame() {
        	final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                	c.drawBitmap(background, 0, 0, null);
                    drawMusic(c);
                }
            } finally {
                if (c != null) holder.unlockCanvasAndPost(c);
            }
            mHandler.removeCallbacks(mDrawCube);
            if (mVisible) {
                mHandler.postDelayed(mDrawCube, 1000 / 25);
            }
        }
        
        /**
         * Places the animation frame and the bottom row. deltaX and deltaY use integer division
         * before becoming floats; for example, width 480 and a 200 px frame give deltaX = 93, so
         * the frame is drawn at x = 186.
         */
        private void drawMusic(Canvas canvas){
        	RectF rect = new RectF();
        	Bitmap bitmap;
        	if(status == STATUS_ANGLE)
        		bitmap = angles[angleTile];
        	else
        		bitmap = zombies[zombieTile];
        	Bitmap playbitmap = play[2];
        	Bitmap musicbitmap = music[1];
			float deltaX = (width - bitmap.getWidth()) / 3;
			float deltaY = (height -bitmap.getHeight() - playbitmap.getHeight()) / 3;
			canvas.drawBitmap(bitmap, 2 * deltaX, deltaY, null);
			// Scales the three bitmaps together to three quarters of the width. For example, width
			// 480 and a combined width of 640 give 1440 / 2560 = 0.5625. With three paddings of
			// width / 16 the row covers 15/16 of the width, which leaves a right margin equal to
			// the left one.
			float scale = 3 * width * 1.0f / (4 * (playbitmap.getWidth() + reader.getWidth() + musicbitmap.getWidth()));
			float padding = width * 1.0f / 16;
			rect.left = padding;
			// All three bitmaps share the bottom edge height - deltaY, and each rises by its own
			// scaled height.
			rect.top = height - deltaY - reader.getHeight() * scale;
			rect.right = padding + reader.getWidth() *scale;
			rect.bottom = height - deltaY;
			canvas.drawBitmap(reader, null, rect, null);
			// Each next bitmap starts one padding after the previous right edge and keeps the
			// shared rect.bottom.
			rect.left = rect.right + padding;
			rect.right = rect.left + playbitmap.getWidth() * scale;
			rect.top = rect.bottom - playbitmap.getHeight() * scale;
			canvas.drawBitmap(playbitmap, null, rect, null);
			rect.left = rect.right + padding;
			rect.right = rect.left + musicbitmap.getWidth() * scale;
			rect.top = rect.bottom - musicbitmap.getHeight() * scale;
			canvas.drawBitmap(musicbitmap, null, rect, null);
		}
        
        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                update();
                drawFrame();
            }
        };
        private boolean mVisible;
        private int height;
        private int width;
        /**
         * Called once per frame, about every 40 ms. A counter steps only when more than 200 ms
         * have passed, so in practice about every sixth frame, and on the first call at once
         * because the timestamps start at 0. Both animation branches share lastAngleUpdateTime. A
         * tile counter moves only while its status is active and is reset to 0 before resetStatus
         * can switch, so a newly chosen animation starts at its first frame.
         */
        private void update() {
			final long time = SystemClock.uptimeMillis();
			if(status == STATUS_ANGLE) {
				if(lastAngleUpdateTime +ANGLE_PERIOD < time){
					angleTile ++;
					if(angleTile >= angles.length){
						angleTile = 0;
						resetStatus();
					}
					lastAngleUpdateTime = time;
				}
			} else 	if(lastAngleUpdateTime + ANGLE_PERIOD < time){
				zombieTile ++;
				if(zombieTile >= ZOMBIES.length){
					zombieTile = 0;
					resetStatus();
				}
				lastAngleUpdateTime = time;
			}
			// musicTile and playTile each cycle 0, 1, 2 on their own timestamps, independently of
			// status.
			if(lastMusicUpdateTime + MUSIC_PEROID < time){
				musicTile ++;
				if(musicTile >= music.length){
					musicTile = 0;
				}
				lastMusicUpdateTime = time;
			}
			if(lastPlayUpdateTime + PLAY_PEROID < time){
				playTile ++;
				if(playTile >= play.length){
					playTile = 0;
				}
				lastPlayUpdateTime = time;
			}
			
		}
		
		/**
		 * nextInt covers every int, so positive values (just under half) choose angles, while zero
		 * and negative values choose zombies.
		 */
		private void resetStatus() {
			int value = random.nextInt();
			if(value > 0)
				status = STATUS_ANGLE;
			else
				status = STATUS_ZOMBIE;
		}
    } 
}
