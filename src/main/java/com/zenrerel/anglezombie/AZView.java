/*
 * Runs a timed tapping round on a SurfaceView, with a game thread started in the constructor
 * looping about once every 30 ms. Under the surface-holder lock, updateStates advances the cell
 * animations, spawns zombies and angels and shrinks the time bar, and drawFrame then paints the
 * result. Touches take the same lock, map a tap to a grid cell and change the score. viewInit must
 * come before the surface first changes, and startGame moves the status through RESUME into
 * RUNNING. A round ends in TIMEUP or MISSION_SUCCESS with a pulsing banner, and a tap afterwards
 * leads to GAMEOVER, which is reported once and then stays in FINISH.
 */
package com.zenrerel.anglezombie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenrerel.sound.AudioController;
import com.zenrerel.sound.SoundConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AZView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private Rect goalAnimationRect;
	private Rect missionCompleteRect;
	private boolean goalEnlarge;
	private int largeCount;
	private float gameOverWidth;
	/**
	 * Status codes are compared by order: getGameStatus treats 1 to 3 as active, and drawFrame
	 * shows plain coffins above 3, so CREATED, at 7, counts as inactive.
	 */
	public static final int STATUS_CREATED = 7;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_GAMEOVER = 4;

	private int mLevel = 0;

	private float timeLength;

	private DigitView mScore;

	public static final int STATUS_PAUSE = 1;

	public static final int STATUS_RESUME = 3;
	public static final int STATUS_TIMEUP = 5;

	public static final int STATUS_MISSION_SUCCESS = 8;

	public static final int STATUS_FINISH = 6;

	private static Thread mGameThread;

	private static boolean running = false;

	private boolean surfaceReady;

	/**
	 * Zero-length arrays serve only as monitors: pauseLock guards pauseGame and running and is
	 * waited on by the paused thread, while statusLock guards writes to gameStatus.
	 */
	private static byte[] pauseLock = new byte[0];

	private static byte[] statusLock = new byte[0];

	private int gameStatus;

	private Context mContext;

	private SurfaceHolder mSurfaceHolder;

	private Canvas mCanvas;

	/**
	 * Only four rows exist, so NUM from GamePreference.getLevel must stay at most 4, which also
	 * keeps NUM * NUM within the 20 slots of mEmptyPositions.
	 */
	private AZAnimation[][] animations = new AZAnimation[4][];

	private static boolean pauseGame = false;

	private Random mRandom;

	private long now;

	private long intervalTime;

	private int nextPosition;

	private int[] mEmptyPositions = new int[20];

	private long lastTime;

	private int length;

	private int type;

	private long timeLastUpdate;

	/**
	 * Holds the cell id under the finger at ACTION_DOWN, or -1 once the finger leaves that cell,
	 * so only a press and release on the same cell counts.
	 */
	private Integer mDownObject;

	private Integer tempObject;

	private boolean mButtonPressed = false;

	/**
	 * Maps each cell's screen rectangle to its id NUM * i + j; it is filled in init and searched
	 * by getTouchObject.
	 */
	private Map<Rect, Integer> mTouchRegion = new HashMap<Rect, Integer>();

	private int NUM ;

	private int width;

	private int height;

	private float scale;

	private Textures textures;

	private int mPadding;

	private GameData mGameData;

	private long startTime;

	private long finishTime;

	private long deltaTime;

	private long finalDelta;

	private long endTime;

	/**
	 * Seconds the bar stands for. It starts at 30 and changes during play, which rescales the
	 * remaining bar in adjustTimeRect.
	 */
	private int timeTotal;

	private int timeCount;

	private int timeRight;

	private Rect timeRect;

	private boolean isStarted;

	private void setSurfaceReady(boolean value) {
		synchronized (mSurfaceHolder) {
			surfaceReady = value;
		}
	}

	/**
	 * Shrinks the bar from the right in proportion to timeCount / timeTotal. For example, at scale
	 * 1 with timeTotal 30, after 15 ticks right = 320 - 170 * 15 / 30 = 235, and it meets left
	 * (150) when timeCount reaches timeTotal.
	 */
	private void adjustTimeRect() {
		timeRect.right = timeRight - (int) (timeLength * timeCount / timeTotal);
	}

	private int missedZombie;

	private int hittedZombie;

	private long lastHitTime;

	/**
	 * Records the outcome once GAMEOVER is reached, but during MISSION_SUCCESS it is flipped every
	 * 300 ms to alternate the two success bitmaps.
	 */
	private boolean failed = false;

	private GameActivity mGameActivity;

	public void viewInit(GameActivity gameActivity, GameData gameData) {
		mGameActivity = gameActivity;
		mGameData = gameData;
	}

	/**
	 * The game thread starts here, before any surface exists, and draws nothing until
	 * surfaceChanged sets surfaceReady; mGameThread is static, so each new view replaces the
	 * reference.
	 */
	public AZView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		isStarted = false;
		mGameThread = new Thread(this);
		mGameThread.start();

		setKeepScreenOn(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Drawing stays off until surfaceChanged has sized the grid and textures.
		setSurfaceReady(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		setSurfaceReady(false);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		this.width = width;
		this.height = height;
		// Offsets throughout are given for a 480-pixel width and multiplied by scale; for example,
		// a width of 720 gives 1.5. Falling flowers are recycled once below deadLine.
		scale = 1.0f * width / 480;
		deadLine = 7.0f * height / 8;
		NUM = GamePreference.getLevel();
		textures = Textures.getInstance(mContext, width, height,
				GamePreference.getLevel());
		// init runs before surfaceReady is set, so the thread never draws an unbuilt grid. It
		// reads mGameData, and sendGameStartMessage uses mGameActivity, so viewInit must already
		// have been called.
		init();

		setSurfaceReady(true);
		mGameActivity.sendGameStartMessage();
	}

	private void init() {

		mRandom = new Random();
		goalAnimationRect = new Rect();
		missionCompleteRect = new Rect();
		// The bar spans 150 to 320 in 480-width units, so timeLength 170 is its full width and
		// timeRight its full right edge.
		timeRect = new Rect((int) (150 * scale), (int) (height - 140 * scale),
				(int) (320 * scale), (int) (height - 107 * scale));
		timeLength = 170 * scale;
		timeRight = (int) (320 * scale);
		// Splits the spare width into equal gaps around the NUM coffins; for example, width 480,
		// coffin 100 and NUM 3 give (480 - 300) / 4 = 45.
		mPadding = (width - Textures.coffin.getWidth() * NUM) / (NUM + 1);

		mScore = new DigitView();
		mScore.setBitmap(Textures.number);
		mScore.setLength(3);

		if (Math.abs(width - 480) < 1) {
			mScore.setXY((int) (190 * scale), (int) (height - 90 * scale));
		} else {
			mScore.setXY((int) (180 * scale), (int) (height - 80 * scale));
		}
		mScore.setNumber(mGameData.hitted);

		for (int i = 0; i < NUM; i++) {
			animations[i] = new AZAnimation[NUM];
			for (int j = 0; j < NUM; j++) {
				animations[i][j] = new NoAnimation();
				animations[i][j].start(now);
			}
		}
		for (int i = 0; i < SNOWCOUNT; i++) {
			snowBalls[i] = new Flowers();
		}

		// touch
		clearTouchRegin();
		// Cell (i, j) gets id NUM * i + j, and both onTouchEvent and the spawner undo it with /
		// NUM and % NUM; i picks the column through getX and j the row through getY.
		for (int i = 0; i < NUM; i++) {
			for (int j = 0; j < NUM; j++) {
				addTouchRegin(getX(i), getY(j), Textures.coffin.getWidth(),
						Textures.coffin.getHeight(), NUM * i + j);
			}
		}

		synchronized (mSurfaceHolder) {
			setGameStatus(STATUS_CREATED);
		}
	}

	/**
	 * Only flags the request; the game thread performs the reset in updateStates on its next
	 * frame.
	 */
	public void startGame() {
		isStarted = true;
		setGameStatus(STATUS_RESUME);
	}

	/**
	 * Resets the round. It is called from updateStates while the thread already holds
	 * mSurfaceHolder, so this lock is re-entered.
	 */
	public void StartGame() {

		synchronized (mSurfaceHolder) {

			now = System.currentTimeMillis();
			timeLastUpdate = lastTime = now;

			for (int i = 0; i < NUM; i++) {
				for (int j = 0; j < NUM; j++) {
					animations[i][j] = new NoAnimation();
					animations[i][j].start(now);
				}
			}

			// The starting spawn gap drops by 50 ms per five targets above 30: showed 50 gives
			// mLevel 4 and 1000 - 200 = 800 ms. Below 30, mLevel goes negative and the gap exceeds
			// 1000 ms. The gap is clamped at 150 here, but spawning later lowers it to 130.
			mLevel = (mGameData.showed - 30) / 5;
			intervalTime = (1000 - mLevel * 50);
			if (intervalTime < 150) {
				intervalTime = 150;
			}
			setGameStatus(STATUS_RUNNING);
			// running status
			timeRect.right = (int) (320 * scale);
			mGameData.hitted = 0;
			mScore.setNumber(0);
			timeTotal = 30;
			timeCount = 0;
			missedZombie = 0;
			hittedZombie = 0;
			initSnowball();
			failed = false;
		}
	}

	public void setGameStatus(int status) {
		synchronized (statusLock) {
			gameStatus = status;
		}
	}

	/**
	 * Returns true for PAUSE, RUNNING and RESUME (1 to 3); CREATED and the end states return
	 * false.
	 */
	public boolean getGameStatus() {
		if (gameStatus <= STATUS_RESUME) {
			return true;
		}
		return false;
	}

	/**
	 * A frame is drawn only if more than 12 ms have passed since the last one, and the loop sleeps
	 * to pad each pass to 30 ms.
	 */
	private long minFrameDelta = 12;

	private long frameDuration = 30;

	private float deadLine;

	@Override
	public void run() {
		running = true;
		pauseGame = false;
		boolean flag;
		while (running) {
			startTime = SystemClock.uptimeMillis();
			// finishTime starts at 0, so the first pass always draws.
			deltaTime = startTime - finishTime;
			finalDelta = deltaTime;

			if (deltaTime > minFrameDelta) {
				finishTime = startTime;

				synchronized (mSurfaceHolder) {

					if (surfaceReady) {
						try {
							// The canvas is posted in finally, so the surface is released even if
							// an update or draw throws.
							mCanvas = mSurfaceHolder.lockCanvas();
							flag = updateStates();
							if (flag) {
								drawFrame(mCanvas);
							}
						} finally {
							if (mCanvas != null) {
								mSurfaceHolder.unlockCanvasAndPost(mCanvas);
							}
						}
					}
				}

				endTime = SystemClock.uptimeMillis();
				finalDelta = endTime - startTime;
			}

			// After a frame, finalDelta is its drawing time, so a 10 ms frame sleeps 20 ms; when
			// no frame was drawn, it is the short gap since the last one.
			if (finalDelta < frameDuration) {
				try {
					Thread.sleep(frameDuration - finalDelta);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The pause check comes after the frame is posted; resumeGame and stopThread wake the
			// wait with notifyAll.
			synchronized (pauseLock) {
				while (pauseGame) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {

					}
				}
			}

		}
	}

	public static void pauseGame() {
		synchronized (pauseLock) {
			pauseGame = true;
		}
	}

	public static void resumeGame() {
		synchronized (pauseLock) {
			pauseGame = false;
			pauseLock.notifyAll();
		}
	}

	/**
	 * Also clears pauseGame, so a paused thread wakes, sees running false and leaves run.
	 */
	public static void stopThread() {
		synchronized (pauseLock) {
			pauseGame = false;
			running = false;
			pauseLock.notifyAll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// In the end states a tap only counts once the banner has pulsed three times (largeCount
		// 3); failed then records which ending it was.
		if (gameStatus == STATUS_TIMEUP) {
			if (largeCount != 3)
				flag = true;
			else {
				setGameStatus(STATUS_GAMEOVER);
				failed = true;
				flag = true;
			}
		} else if (gameStatus == STATUS_MISSION_SUCCESS) {
			if (largeCount != 3)
				flag = true;
			else {
				setGameStatus(STATUS_GAMEOVER);
				failed = false;
				flag = true;
			}

		} else {
			// The game thread updates cells and the status under the surface lock, so a tap takes it
			// too, and cannot interleave with a frame.
			synchronized (mSurfaceHolder) {
				if (gameStatus == STATUS_RUNNING) {
					int action = event.getAction();
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (action == MotionEvent.ACTION_DOWN) {
						mDownObject = getTouchObject(x, y);
						if (mDownObject != -1) {
							mButtonPressed = true;
						} else {
							mButtonPressed = false;
						}

						flag = true;
					} else if (action == MotionEvent.ACTION_MOVE) {
						tempObject = getTouchObject(x, y);
						// Boxed ids are compared with != and ==. This matches by value because
						// boxed values from -128 to 127 are cached, which covers -1 and every id
						// up to 15. Moving off the pressed cell cancels the press for good.
						if ((mButtonPressed) && (mDownObject != -1)
								&& (tempObject != mDownObject)) {
							mDownObject = -1;
						}

						flag = true;
					} else if (action == MotionEvent.ACTION_UP) {
						tempObject = getTouchObject(x, y);
						if (mButtonPressed && (mDownObject != -1)
								&& (tempObject == mDownObject)) {
							// The id is split back into the two array indices.
							int row = tempObject / NUM;
							int colum = tempObject % NUM;
							if (animations[row][colum] instanceof AngleAnimation) {
								AudioController
										.getInstance(mContext)
										.playSound(SoundConstants.ANGLE_DEAD, false);
								// hit() reports whether the hit took effect, and the score never
								// drops below zero.
								if (animations[row][colum].hit()) {
									if (mGameData.hitted > 0)
										mScore.setNumber(--mGameData.hitted);
								}
							} else if (animations[row][colum] instanceof ZombieAnimation) {
								AudioController
										.getInstance(mContext)
										.playSound(SoundConstants.ZOMBIE_DEAD, false);
								if (animations[row][colum].hit()) {
									mScore.setNumber(++mGameData.hitted);
									// Reaching the target count ends the round at once, stores it
									// as the highest score and starts the banner; lastTime starts
									// the 300 ms blink.
									if (mGameData.hitted == mGameData.showed) {
										setGameStatus(STATUS_MISSION_SUCCESS);
										GamePreference
												.setHighestScore(mGameData.showed);
										AudioController.getInstance(mContext).playSound(SoundConstants.CONGRATULATIONS, false);
										
										initGoalAnimation();
										lastTime = now;
									}
								}
							}
						}
						// Any release ends the press, whether or not it scored.
						mDownObject = -1;
						mButtonPressed = false;
						flag = true;
					}

				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Advances one frame for the current status and returns whether to draw; it returns false only
	 * for a status none of the branches handles.
	 */
	private boolean updateStates() {
		boolean ret = false;

		now = System.currentTimeMillis();
		if (gameStatus == STATUS_CREATED) {
			ret = true;
		} else if (gameStatus == STATUS_RESUME) {
			if (isStarted) {
				isStarted = false;
				// StartGame runs on this thread, so the reset cannot interleave with a frame.
				StartGame();
			}
			setGameStatus(STATUS_RUNNING);
			ret = true;
		} else if (gameStatus == STATUS_PAUSE) {
			lastTime = now;
			ret = true;
		} else if (gameStatus == STATUS_RUNNING) {
			// Adds at most one tick per check and restarts from now, so a gap of over two seconds
			// still counts only one tick.
			if (now - timeLastUpdate > 1000l) {
				timeCount++;
				adjustTimeRect();
				timeLastUpdate = now;
			}
			for (int i = 0; i < NUM; i++) {
				for (int j = 0; j < NUM; j++) {
					animations[i][j].nextAnimation(now);
					if (!(animations[i][j] instanceof NoAnimation)) {
						// Finished cells settle the clock before being emptied. A dead angel costs
						// 2 seconds. Killed zombies give 1 second per 3, or per 5 once spawning is
						// at its 130 ms floor, and escaped zombies cost 1 per 6, or per 8 at the
						// floor.
						if (animations[i][j].mStatus == AZAnimation.STATUS_FINISH) {
							if (animations[i][j] instanceof AngleAnimation) {
								if (animations[i][j].dead) {
									timeTotal -= 2;
								}
							} else {
								if (animations[i][j].dead) {
									if (intervalTime == 130) {
										hittedZombie++;
										if (hittedZombie >= 5) {
											hittedZombie = 0;
											timeTotal++;
										}
									} else {
										hittedZombie++;
										if (hittedZombie == 3) {
											hittedZombie = 0;
											timeTotal++;
										}
									}
								} else {
									if (intervalTime == 130) {
										missedZombie++;
										if (missedZombie >= 8) {
											missedZombie = 0;
											timeTotal--;
										}
									} else {
										missedZombie++;
										if (missedZombie == 6) {
											missedZombie = 0;
											timeTotal--;
										}
									}
								}
							}
							animations[i][j] = new NoAnimation();
							animations[i][j].start(now);

						}
					}
				}
			}

			// Collects the empty cells and picks one at random; with no empty cell the frame ends
			// early, skipping the time-up check until a cell frees.
			if (now - lastTime > intervalTime) {
				// create a new animation

				length = 0;
				for (int i = 0; i < NUM; i++) {
					for (int j = 0; j < NUM; j++) {
						if (animations[i][j] instanceof NoAnimation) {
							mEmptyPositions[length++] = NUM * i + j;
						}
					}
				}
				if (length == 0) {
					return true;
				}
				nextPosition = mEmptyPositions[mRandom
						.nextInt(length)];
				int row = nextPosition / NUM;
				int colum = nextPosition % NUM;
				// Values 0 to 4 (5 in 100) spawn an angel and add a second; the rest spawn a
				// zombie and shorten the spawn gap by 5 ms, down to 130.
				type = mRandom.nextInt(100);
				if (type < 5) {
					animations[row][colum] = new AngleAnimation();
					animations[row][colum].mSkill = new AngleSkill(mLevel);
					animations[row][colum].start(now);
					timeTotal++;
				} else {
					animations[row][colum] = new ZombieAnimation();
					animations[row][colum].mSkill = new ZombieSkill(mLevel);
					animations[row][colum].start(now);
					intervalTime -= 5;
					if (intervalTime < 130) {
						intervalTime = 130;
					}
				}
				lastTime = now;
			}

			// The bar has run out when its right edge reaches its left.
			if (timeRect.right <= timeRect.left) {
				gameStatus = STATUS_TIMEUP;
				AudioController.getInstance(mContext).playSound(SoundConstants.FAILED, false);
				initGoalAnimation();
				lastTime = now;
			}

			ret = true;
		} else if (gameStatus == STATUS_TIMEUP) {
			// The banner waits 500 ms after the last clock tick before it starts to grow.
			if (now - timeLastUpdate < 500l) {
				ret = true;
			} else {
				doGoalAnimation();
				ret = true;
			}
		} else if (gameStatus == STATUS_MISSION_SUCCESS) {
			if (now - timeLastUpdate < 500l) {
				ret = true;
			} else {
				doGoalAnimation();
				blow();
				if (now - lastTime > 300) {
					failed = !failed;
					lastTime = now;
				}
				ret = true;
			}
		} else if (gameStatus == STATUS_GAMEOVER) {
			// Reports game over once; FINISH keeps this from repeating on later frames.
			mGameActivity.sendGameOverMessage();
			setGameStatus(STATUS_FINISH);
			ret = true;
		} else if (gameStatus == STATUS_FINISH) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Hits at most one zombie every 500 ms, the first found scanning the grid, and scores it as a
	 * tap would.
	 */
	private void computerHit(long now) {
		if (now - lastHitTime < 500)
			return;
		for (int i = 0; i < NUM; i++) {
			for (int j = 0; j < NUM; j++) {
				if (animations[i][j] instanceof ZombieAnimation
						&& animations[i][j].hit()) {
					AudioController.getInstance(mContext).playSound(SoundConstants.ZOMBIE_DEAD, false);
					mScore.setNumber(++mGameData.hitted);
					if (mGameData.hitted == mGameData.showed) {
						setGameStatus(STATUS_MISSION_SUCCESS);
						AudioController.getInstance(mContext).playSound(SoundConstants.TIME_UP, false);
						initGoalAnimation();
						lastTime = now;
					}
					lastHitTime = now;
					return;
				}
			}
		}
	}

	/**
	 * With padding 45 and coffin width 100, columns start at 45, 190 and 335.
	 */
	public int getX(int index) {
		return mPadding * (index + 1) + Textures.coffin.getWidth() * index;
	}

	public int getY(int index) {
		// The (index - 1) * 10 term places row 0 10 px above 80 * scale; each later row adds the
		// coffin height plus 10.
		return (int) (scale * 80 + Textures.coffin.getHeight() * index + (index - 1) * 10);
	}

	private void addTouchRegin(int x, int y, int width, int height, Integer id) {
		Rect tmpRect = new Rect(x, y, x + width, y + height);
		mTouchRegion.put(tmpRect, id);
	}

	private void clearTouchRegin() {
		mTouchRegion.clear();
	}

	/**
	 * Scans the cell rectangles in turn and returns the id of the first one containing the point,
	 * or -1 when the point hits no cell.
	 */
	private Integer getTouchObject(int x, int y) {
		Set<Rect> set = mTouchRegion.keySet();
		Iterator<Rect> iter = set.iterator();
		while (iter.hasNext()) {
			Rect rect = iter.next();
			if (rect.contains(x, y)) {
				return mTouchRegion.get(rect);
			}
		}

		return -1;
	}

	private void showGameOverAnimation(Canvas canvas) {
		canvas.drawBitmap(Textures.time_up, null, goalAnimationRect, null);
		canvas.drawBitmap(Textures.mission_failed_b, null, missionCompleteRect,
				null);
	}

	private void showMissionSuccessAnimation(Canvas canvas) {
		if (failed)
			canvas.drawBitmap(Textures.mission_success_a, null,
					missionCompleteRect, null);
		else
			canvas.drawBitmap(Textures.mission_success_b, null,
					missionCompleteRect, null);
	}

	/**
	 * Collapses both banner rectangles to zero size at the screen centre and restarts the
	 * three-pulse count.
	 */
	private void initGoalAnimation() {
		largeCount = 0;
		gameOverWidth = Textures.time_up.getWidth();
		goalAnimationRect.left = width / 2;
		goalAnimationRect.top = height / 2 - 30;
		goalAnimationRect.right = width / 2;
		goalAnimationRect.bottom = height / 2 - 30;
		missionCompleteRect.left = width / 2;
		missionCompleteRect.right = width / 2;
		missionCompleteRect.top = height / 2;
		missionCompleteRect.bottom = missionCompleteRect.top;
	}

	/**
	 * Grows the time banner 12 px wide per frame until it passes the bitmap width plus 20, then
	 * shrinks it below the width minus 20, and repeats. Each turn to shrinking is counted, and
	 * after the third the banner stops. The mission rectangle changes by 20 px wide and 4 tall per
	 * step alongside it.
	 */
	private void doGoalAnimation() {
		if (largeCount == 3)
			return;
		if (goalAnimationRect.width() < gameOverWidth - 20) {
			goalEnlarge = true;
		} else if (goalAnimationRect.width() > gameOverWidth + 20) {
			goalEnlarge = false;
			largeCount++;
		}
		if (goalEnlarge) {
			goalAnimationRect.left -= 6;
			goalAnimationRect.right += 6;
			goalAnimationRect.top -= 2;
			missionCompleteRect.left -= 10;
			missionCompleteRect.right += 10;
			missionCompleteRect.bottom += 4;
		} else {
			goalAnimationRect.left += 6;
			goalAnimationRect.right -= 6;
			goalAnimationRect.top += 2;
			missionCompleteRect.left += 10;
			missionCompleteRect.right -= 10;
			missionCompleteRect.bottom -= 4;
		}
	}

	private void drawFrame(Canvas canvas) {
		canvas.drawBitmap(Textures.mBackground, 0, 0, null);

		canvas.drawBitmap(Textures.bg_button, 0, height
				- Textures.bg_button.getHeight(), null);

		canvas.drawBitmap(Textures.game_menu, 6 * scale, height
				- Textures.game_menu.getHeight(), null);
		canvas.drawBitmap(Textures.game_score_bg, (width - Textures.game_score_bg.getWidth()) / 2,
				height - Textures.game_score_bg.getHeight(), null);
		canvas.drawBitmap(Textures.game_easy, width - Textures.game_easy.getWidth()
				- 6 * scale,
				height - Textures.game_easy.getHeight(),
				null);

		canvas.drawBitmap(Textures.game_time_line, 80 * scale, height
				- (int) (scale * 150), null);

		canvas.drawBitmap(Textures.word_time, 16 * scale,
				height - 140 * scale, null);
		canvas.drawBitmap(Textures.game_time_line_flesh, null, timeRect, null);

		mScore.onDraw(canvas);

		for (int i = 0; i < NUM; i++) {
			for (int j = 0; j < NUM; j++) {
				// Outside the active statuses every cell shows a closed coffin, so the grid stays
				// still before the start and during the endings.
				if (gameStatus > STATUS_RESUME) {
					canvas.drawBitmap(Textures.coffin, getX(i), getY(j), null);
				} else {
					canvas.drawBitmap(textures.getBitmap(animations[i][j].res),
							getX(i), getY(j), null);
				}
			}
		}

		if (gameStatus == STATUS_TIMEUP) {
			showGameOverAnimation(canvas);
		} else if (gameStatus == STATUS_MISSION_SUCCESS) {
			drawSnow(canvas);
			showMissionSuccessAnimation(canvas);
		}
	}

	/**
	 * Fifty flowers form two singly linked lists through their next indices: lastLand heads the
	 * idle list and lastFalling the falling one, with -1 ending each.
	 */
	private Flowers[] snowBalls = new Flowers[50];

	private int SNOWCOUNT = 50;

	private int lastLand;

	private int lastFalling;

	private Flowers data;

	private long nextSnowTime = -1;

	/**
	 * Chains every flower into the idle list, 0 to 49 in order, and empties the falling list.
	 */
	private void initSnowball() {
		for (int i = 0; i < SNOWCOUNT; i++) {
			snowBalls[i].next = i + 1;
		}
		snowBalls[SNOWCOUNT - 1].next = -1;
		lastFalling = -1;
		lastLand = 0;
	}

	/**
	 * Walks the falling list once per frame, moving each flower down by speedY and drawing it if
	 * its x is on screen; flowers past deadLine return to the idle list.
	 */
	private void drawSnow(Canvas canvas) {
		int temp = lastFalling;
		int i = lastFalling;
		while (i != -1) {
			data = snowBalls[i];
			int next = snowBalls[i].next;
			boolean flag = true;
			if (data.y > deadLine) {
				flag = false;
				// temp is the last node kept. When i is the head, no node is kept before it, so
				// the head is moved on instead. The node is then pushed onto the idle list.
				if (lastFalling == i) {
					lastFalling = snowBalls[i].next;
				} else {
					snowBalls[temp].next = snowBalls[i].next;
				}
				snowBalls[i].next = lastLand;
				lastLand = i;
			} else {
				data.y += data.speedY;
				if (data.x > 0 && data.x < width) {
					// Types 0 to 5 pick a coloured dot; 6 and 7 draw the spinning image, rotated 3
					// more degrees each frame about its drawing point.
					if (data.type == 0) {
						canvas.drawBitmap(textures
								.getBitmapFlower(R.drawable.dot_blue), data.x,
								data.y, null);
					} else if (data.type == 1) {
						canvas.drawBitmap(textures
								.getBitmapFlower(R.drawable.dot_red), data.x,
								data.y, null);
					} else if (data.type == 2) {
						canvas
								.drawBitmap(textures
										.getBitmapFlower(R.drawable.dot_orange),
										data.x, data.y, null);
					} else if (data.type == 3) {
						canvas
								.drawBitmap(textures
										.getBitmapFlower(R.drawable.dot_yellow),
										data.x, data.y, null);
					} else if (data.type == 4) {
						canvas.drawBitmap(textures
								.getBitmapFlower(R.drawable.dot_lightblue),
								data.x, data.y, null);
					} else if (data.type == 5) {
						canvas.drawBitmap(textures
								.getBitmapFlower(R.drawable.dot_green), data.x,
								data.y, null);
					} else {
						canvas.save();
						data.rotate += 3f;
						canvas.rotate(data.rotate, data.x, data.y);
						canvas.drawBitmap(textures
								.getBitmapFlower(R.drawable.recrew), data.x,
								data.y, null);
						canvas.restore();
					}
				}
			}
			if (flag) {
				temp = i;
			}
			i = next;
		}

	}

	/**
	 * Uses its own clock to release one idle flower every 100 to 300 ms. The flower moves to the
	 * falling list at one-eighth height, with a random x, type 0 to 7 and a fall of 2 to 3 px per
	 * frame; when the idle list is empty, nothing starts.
	 */
	private void blow() {
		long now = SystemClock.elapsedRealtime();
		if (now < nextSnowTime)
			return;

		nextSnowTime = 100 + now + (int) (200 * mRandom.nextFloat());

		int id = lastLand;
		if (id != -1) {
			// start falling
			data = snowBalls[id];
			lastLand = data.next;
			data.next = lastFalling;
			lastFalling = id;
			data.x = mRandom.nextFloat() * width;
			data.y = 1f * height / 8;
			data.type = mRandom.nextInt(8);
			data.rotate = 0f;
			data.speedY = 2 + mRandom.nextFloat();
			data.speedX = -mRandom.nextFloat() + 0.5f;
		}

	}
}
