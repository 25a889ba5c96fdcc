/*
 * Checks under Robolectric the device info the session records, the submitscore form it builds,
 * and how calls end when the server sends an error code, cannot be reached, or sends malformed
 * text.
 */
package com.doodlemobile.gamecenter;

import android.os.Build;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.CommonAPI;
import com.doodlemobile.gamecenter.api.Response;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.zenrerel.anglezombie.Host;
import com.zenrerel.anglezombie.MainActivity;

import gameserver.GameCenterServer;

import java.net.URLDecoder;

import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The session's device info and the request and reply handling of the game-center API. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Host.reset();
		// setup() drives the activity through create, start and resume, so everything it
		// initialises is ready before each test runs.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void sessionRecordsTheDeviceAndTheSubmitCarriesItWithTheAppId() throws Exception {
		JSONObject device = DoodleMobileSettings.getInstance(main).getDeviceInfo();
		assertEquals(Build.DEVICE, device.get("device"));
		assertEquals(480, device.get("width"));
		assertEquals(800, device.get("height"));
		assertEquals(Build.VERSION.SDK, DoodleMobileSettings.getInstance(main).getVersionInfo().get("sdk"));

		String form = EntityUtils.toString(new SubmitScore(main, 77).prepareRequest().getEntity());
		assertTrue(form.startsWith("api=submitscore&param="));
		// The param value is URL-encoded JSON; decoding the text after "param=" and parsing it
		// gives back the object SubmitScore built.
		JSONObject param = (JSONObject) JSONValue.parse(URLDecoder.decode(form.substring(form.indexOf("param=") + 6), "utf-8"));
		assertEquals("10001", param.get("app-id"));
		assertEquals(77L, param.get("submit-score"));
		// getDeviceInfo holds the width as int 480, but after the JSON round trip it reads back as
		// 480L, because json-simple parses whole numbers as Long.
		assertEquals(480L, ((JSONObject) param.get("device")).get("width"));
		assertTrue(((String) param.get("mac-address")).contains("--dm--"));
		// Building the submit also stores 77 as the last score.
		assertEquals(77, GameCenterPrefences.getMeThisScore());
	}

	@Test
	public void errorCodeFromTheServerFailsTheCall() throws Exception {
		GameCenterServer server = Host.startServer();
		try {
			JSONObject param = new JSONObject();
			param.put("user-id", "nobody");
			param.put("nickname", "Mort");
			CommonAPI rename = new CommonAPI("changenickname", param);
			// An unknown user id and an unknown api name both fail, each ending with errorCode
			// ERROR.
			assertFalse(rename.execute(main));
			assertEquals(APICode.ERROR, rename.errorCode);
			CommonAPI unknown = new CommonAPI("dance", new JSONObject());
			assertFalse(unknown.execute(main));
			assertEquals(APICode.ERROR, unknown.errorCode);
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerFailsTheSubmitAndKeepsFirstOpen() {
		// No server is started in this test, so execute fails on the connection and sets ERROR.
		// The stored registration state is left untouched: first open stays true and there is
		// still no user id.
		SubmitScore submit = new SubmitScore(main, 5);
		assertFalse(submit.execute(main));
		assertEquals(APICode.ERROR, submit.errorCode);
		assertTrue(GameCenterPrefences.getIsFirstOpen());
		assertNull(GameCenterPrefences.getUserID());
	}

	@Test
	public void replyParsingAndAnExistingUserIdIsKept() {
		// Non-JSON text and an object without a numeric code both parse to null, while a reply
		// with a code but no data gets an empty data object.
		assertNull(Response.parse("<html>busy</html>"));
		assertNull(Response.parse("{\"data\":{}}"));
		assertTrue(Response.parse("{\"code\":1}").getData().isEmpty());

		// With a user id already stored, the reply's user-id "other" is ignored, yet its nickname
		// is stored and its score becomes the result.
		GameCenterPrefences.setUserID("mine");
		SubmitScore submit = new SubmitScore(main, 5);
		assertTrue(submit.processResponse(Response.parse("{\"code\":0,\"data\":{\"user-id\":\"other\","
				+ "\"user-nickname\":\"Nell\",\"score\":\"9\",\"feature-timestamp\":1,\"all-timestamp\":2}}")));
		assertEquals("mine", GameCenterPrefences.getUserID());
		assertEquals("Nell", GameCenterPrefences.getNickname());
		assertEquals("9", submit.result);
	}
}
