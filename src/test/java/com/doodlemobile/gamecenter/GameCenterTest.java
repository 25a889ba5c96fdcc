/*
 * Drives the game center's screens under Robolectric, against a local GameCenterServer started
 * through Host or with no server at all to produce failures. Helpers start the server, register
 * another player directly on the server, and submit a score through ScoreSubmit, waiting for its
 * success. Another helper opens GameCenterActivity on a named tab. The tests cover score
 * submission and the screen it opens, the choice of tab, the games list, the featured bar, the
 * leaderboard, nickname changes and the head picture. Background work is awaited with Host.waitFor
 * on a condition.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.zenrerel.anglezombie.GamePreference;
import com.zenrerel.anglezombie.Host;
import com.zenrerel.anglezombie.MainActivity;
import com.zenrerel.anglezombie.R;

import gameserver.GameCenterServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

	/**
	 * Set only by serverUp and stopped in tearDown; tests that never call serverUp run with no
	 * server, which is how the failure cases arise.
	 */
	private GameCenterServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		Host.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private void serverUp() throws Exception {
		server = Host.startServer();
	}

	/** A user of another device, with a best score on the server. */
	private void otherPlayer(long score) throws Exception {
		// The score goes straight to the server object with no user id, so this device's
		// preferences stay untouched. In the leaderboard test this player becomes Player 1, and
		// the device's own user becomes Player 2.
		JSONObject param = new JSONObject();
		param.put("submit-score", score);
		server.answer("submitscore", param, "");
	}

	private void submitted(long score) throws Exception {
		final ScoreSubmit submit = new ScoreSubmit();
		// A one-element array lets the anonymous listener set a flag the wait can read; only
		// onSuccess sets it, so a failed submit never ends the wait by success.
		final boolean[] done = new boolean[1];
		submit.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onFailed(int errorCode) {
			}
		});
		// The submit runs on an AsyncTask and reports back on the main thread, hence the wait that
		// follows.
		submit.submit(main, score);
		Host.waitFor(() -> done[0]);
	}

	private int tabFor(String classname) {
		Intent intent = new Intent(main, GameCenterActivity.class);
		// Without a class name no extra is sent, and the activity falls back to its default tab.
		if (classname != null) {
			intent.putExtra("classname", "com.doodlemobile.gamecenter." + classname);
		}
		GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
		return center.getTabHost().getCurrentTab();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void submitScoreRegistersTheUserAndOpensTheLeaderboard() throws Exception {
		serverUp();
		GamePreference.setHighestScore(120);
		// The game's highest score, here 120, is what gets submitted and then stored as the last
		// score.
		main.findViewById(R.id.submit_score).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog shows at once; the wait ends when the next screen has been started after the
		// reply.
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("com.doodlemobile.gamecenter.LeaderBoardActivity", next.getStringExtra("classname"));
		// Success opens the leaderboard, closes the dialog and shows a toast. It also stores the
		// id and nickname the server gave this first user.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
		assertFalse(GameCenterPrefences.getIsFirstOpen());
		assertEquals("user-1", GameCenterPrefences.getUserID());
		assertEquals("Player 1", GameCenterPrefences.getNickname());
		assertEquals(120, GameCenterPrefences.getMeThisScore());
	}

	@Test
	public void submitScoreWithTheServerDownClosesTheDialogAndOpensTheProfile() throws Exception {
		// With no server the submit fails, the profile opens instead, no toast appears, and the
		// user stays unregistered.
		main.findViewById(R.id.submit_score).performClick();
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("com.doodlemobile.gamecenter.ProfileActivity",
				shadowOf(main).getNextStartedActivity().getStringExtra("classname"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(GameCenterPrefences.getIsFirstOpen());
	}

	@Test
	public void tabsFollowTheClassNameAndFirstOpenForcesTheProfile() {
		// While first open is set, asking for more games gives tab 1. Once it is cleared, the
		// order is leaderboard 0, profile 1, more games 2, and no class name gives 0.
		assertEquals(1, tabFor("MoreGamesActivity"));
		GameCenterPrefences.setIsFirstOpen(false);
		assertEquals(0, tabFor(null));
		assertEquals(0, tabFor("LeaderBoardActivity"));
		assertEquals(1, tabFor("ProfileActivity"));
		assertEquals(2, tabFor("MoreGamesActivity"));

		Intent intent = new Intent(main, GameCenterActivity.class);
		GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
		TabHost tabs = center.getTabHost();
		// The activity itself is the tab-change listener, read from the shadow's private listener
		// field.
		assertSame(center, ReflectionHelpers.getField(shadowOf(tabs), "listener"));
		TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag("moregames");
		assertEquals("More Games", shadowOf(spec).getIndicatorLabel());
		assertNotNull(shadowOf(spec).getIndicatorIcon());
		assertEquals(MoreGamesActivity.class.getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void moreGamesListsTheServersGamesWithImagesAndLinks() throws Exception {
		serverUp();
		GameCenterPrefences.setIsFirstOpen(false);
		final MoreGamesActivity games = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		final ListView list = (ListView) games.findViewById(R.id.moregame_list);
		// The adapter appears only once the games reply has arrived; the server lists three games.
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// populateItems makes the ListView create its row views, so getChildAt can return them.
		shadowOf(list).populateItems();
		assertEquals("Graveyard Golf", ((TextView) list.getChildAt(1).findViewById(R.id.moregame_gamename)).getText().toString());
		assertEquals("Zenrerel", ((TextView) list.getChildAt(1).findViewById(R.id.moregame_companyname)).getText().toString());
		// Row images load separately from the rows, so the third row's image needs its own wait.
		Host.waitFor(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.moregame_image)).getDrawable() != null);

		// Clicking a row opens that game's store link with ACTION_VIEW.
		list.getChildAt(2).performClick();
		Intent market = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zenrerel.nightbells", market.getDataString());

		// The back button finishes the screen with RESULT_OK.
		games.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(games).getResultCode());
		assertTrue(games.isFinishing());
	}

	@Test
	public void moreGamesWithTheServerDownStaysEmpty() throws Exception {
		GameCenterPrefences.setIsFirstOpen(false);
		final MoreGamesActivity games = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		// The private task is read by reflection so the test can wait for the request to end
		// before checking that no adapter was set.
		final AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(games, "mGetAllGamesTask");
		Host.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(((ListView) games.findViewById(R.id.moregame_list)).getAdapter());
	}

	@Test
	public void featuredGameBarShowsTheGameAndOpensItsLink() throws Exception {
		serverUp();
		GameCenterPrefences.setIsFirstOpen(false);
		final LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
		// The test waits on the bar's image, then expects the name and company to be in place.
		Host.waitFor(() -> ((ImageView) board.findViewById(R.id.feature_image)).getDrawable() != null);
		assertEquals("Coffin Dash", text(board, R.id.feature_gamename));
		assertEquals("Zenrerel", text(board, R.id.feature_companyname));
		// Clicking the bar opens the featured game's store link.
		board.findViewById(R.id.featurebar).performClick();
		assertEquals("market://details?id=com.zenrerel.coffindash", shadowOf(board).getNextStartedActivity().getDataString());
	}

	@Test
	public void leaderboardShowsMyScoreRankAndTheTopScores() throws Exception {
		serverUp();
		// Order matters here: the other player registers first and becomes Player 1, then this
		// device submits 300 and is registered as Player 2.
		otherPlayer(500);
		submitted(300);
		final LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
		assertEquals("Player 2", text(board, R.id.myscore_username));
		assertEquals("300", text(board, R.id.myscore_thisscore));
		final ListView top = (ListView) board.findViewById(R.id.leaderboard_top);
		// showScores sets the rank before the adapter, so once the adapter exists the rank already
		// reads 2, since 500 beats 300.
		Host.waitFor(() -> top.getAdapter() != null);
		assertEquals("2", text(board, R.id.myscore_rank));
		shadowOf(top).populateItems();
		// Top rows come in score order: 500 first, then 300.
		assertEquals("Player 1", ((TextView) top.getChildAt(0).findViewById(R.id.leaderboarder_nickname)).getText().toString());
		assertEquals("500", ((TextView) top.getChildAt(0).findViewById(R.id.leaderboarder_score)).getText().toString());
		assertEquals("300", ((TextView) top.getChildAt(1).findViewById(R.id.leaderboarder_score)).getText().toString());
	}

	@Test
	public void profileChangesTheNicknameOnTheServer() throws Exception {
		serverUp();
		// The submit registers the device, giving it a user id and the nickname Player 1 to
		// change.
		submitted(40);
		final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Player 1", text(profile, R.id.username_text));

		profile.findViewById(R.id.change_username).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Player 1", ((TextView) dialog.findViewById(R.id.current_username)).getText().toString());
		((EditText) dialog.findViewById(R.id.username_edit)).setText("  ");
		// Two spaces are blank after trim, so OK brings the empty-name toast and sends no request.
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(profile.getString(R.string.dm_change_usename_text), ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.change_username).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("Graverobber");
		// A real name closes the dialog at once, but the label changes only after the server
		// accepts.
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		Host.waitFor(() -> text(profile, R.id.username_text).equals("Graverobber"));
		assertEquals("Graverobber", GameCenterPrefences.getNickname());
		JSONObject param = new JSONObject();
		param.put("user-id", GameCenterPrefences.getUserID());
		// Asking the server's leaderboard directly proves the new name reached it; this is the
		// only user, so it fills the first row.
		assertEquals("Graverobber", ((JSONObject) ((java.util.List<?>) server.answer("leaderboard", param, "").get("top")).get(0)).get("nickname"));
	}

	@Test
	public void nicknameChangeWithTheServerDownKeepsTheOldName() throws Exception {
		// No server is up, so the change is bound to fail.
		GameCenterPrefences.setNickname("Ghoul");
		final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.submitUsername("Wraith");
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The failure toast shows, and both the label and the stored name keep the old value.
		assertEquals(profile.getString(R.string.dm_notavabilenetwork), ShadowToast.getTextOfLatestToast());
		assertEquals("Ghoul", text(profile, R.id.username_text));
		assertEquals("Ghoul", GameCenterPrefences.getNickname());
	}

	private void device(String action, String type) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "device.app";
		info.activityInfo.name = "device.app.Picker";
		Intent intent = new Intent(action);
		if (type != null) {
			intent.setType(type);
		}
		// Registering a handler lets resolveActivity find an activity for this action and type, so
		// the profile starts the intent instead of showing a toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void profilePictureComesFromTheCameraOrTheGalleryAndIsKept() throws Exception {
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// No picture file exists yet, so the click opens the first dialog; with no camera handler,
		// its take-picture button only shows a toast.
		profile.findViewById(R.id.change_usericon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		assertEquals(profile.getString(R.string.dm_noIntentHandleCamera), ShadowToast.getTextOfLatestToast());
		profile.addPicture();
		assertEquals(profile.getString(R.string.dm_noIntentHandleGallery), ShadowToast.getTextOfLatestToast());

		device(MediaStore.ACTION_IMAGE_CAPTURE, null);
		profile.takePicture();
		Intent camera = shadowOf(profile).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera result carries the bitmap in the data extra, and that same bitmap becomes the
		// head picture.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.my_headimage)).getDrawable()).getBitmap());

		// The picture was saved to the app's files, so a new profile shows it on create, and its
		// icon click now opens the second dialog.
		ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertNotNull(((ImageView) again.findViewById(R.id.my_headimage)).getDrawable());
		again.findViewById(R.id.change_usericon).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeUserPictureDialog2);
		// The second dialog's change button leads back to the first dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.changePicture).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeUserPictureDialog);

		device(Intent.ACTION_GET_CONTENT, "image/*");
		File picked = new File(again.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		// The gallery returns this 12 by 10 PNG; its width of 12 tells it apart from the 8 by 8
		// camera picture.
		Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShadowDialog.getLatestDialog().findViewById(R.id.addPicture).performClick();
		Intent gallery = shadowOf(again).getNextStartedActivity();
		assertEquals("image/*", gallery.getType());
		shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(12, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.my_headimage)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void testLauncherOpensEachViewAndSubmitsTen() throws Exception {
		serverUp();
		// Each launcher button opens the game center with that screen's class name. The submit
		// button sends 10, and its listener adds its own prefix to the toast.
		GameTestActivity launcher = Robolectric.buildActivity(GameTestActivity.class).setup().get();
		String[] names = { "ProfileActivity", "LeaderBoardActivity", "MoreGamesActivity" };
		int[] buttons = { com.doodlemobile.gamecenter.R.id.profile, com.doodlemobile.gamecenter.R.id.leaderboard,
				com.doodlemobile.gamecenter.R.id.moregames };
		for (int i = 0; i < 3; i++) {
			launcher.findViewById(buttons[i]).performClick();
			assertEquals("com.doodlemobile.gamecenter." + names[i],
					shadowOf(launcher).getNextStartedActivity().getStringExtra("classname"));
		}
		launcher.findViewById(com.doodlemobile.gamecenter.R.id.submitscore).performClick();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("on listener: Submit Score Success.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, GameCenterPrefences.getMeThisScore());
	}
}
