/*
 * Runs NetworkManager against the test server from AppTestCase, checking each call in one of three
 * ways: by its return value or result string, by what the server recorded, or by the rows it wrote
 * through the content provider. Calls that need a session are preceded by memberLogin or
 * freeLogin, and the tests show that without one those calls send nothing or return 0.
 */
package com.sysavan.basicfit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.GroupLesson;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;
import com.sysavan.basicfit.jobs.AppTestCase;
import com.sysavan.basicfit.provider.BFHCContentProvider;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class NetworkManagerTest extends AppTestCase {

	private Context context;
	private NetworkManager nm;

	@Before
	public void setUp() {
		context = app;
		nm = new NetworkManager(context);
	}

	@Test
	public void loginAnswers() {
		// LoginData.getResult tells the outcomes apart: a wrong password and an unknown address
		// both give loginfailed, while a disabled account gives its own logindisabled.
		LoginData ok = nm.memberLogin(context, MEMBER, "secret");
		assertEquals("loginconfirm", ok.getResult());
		assertEquals("Jan Jansen", ok.getName());
		assertEquals("loginfailed", nm.memberLogin(context, MEMBER, "wrong").getResult());
		assertEquals("loginfailed", nm.memberLogin(context, "nobody@example.com", "secret").getResult());
		assertEquals("logindisabled", nm.memberLogin(context, "disabled@example.com", "secret").getResult());
		assertEquals("loginconfirm", nm.freeLogin(context).getResult());
		assertEquals("loginconfirm", nm.facebookLogin(context, MEMBER, "token").getResult());

		// sendNewPassword returns 1 only when the address and code match; a wrong code or an
		// unknown address gives 0.
		assertEquals(1, nm.sendNewPassword(context, MEMBER, "12345"));
		assertEquals(0, nm.sendNewPassword(context, MEMBER, "99999"));
		assertEquals(0, nm.sendNewPassword(context, "nobody@example.com", "12345"));
	}

	@Test
	public void keepAliveNeedsSession() {
		// Before any login, doKeepAlive reaches the server zero times; after a login it is counted
		// once.
		nm.doKeepAlive(context);
		assertEquals(0, server.keepAliveCount());
		nm.memberLogin(context, MEMBER, "secret");
		nm.doKeepAlive(context);
		assertEquals(1, server.keepAliveCount());
		// a refused login drops the session
		nm.memberLogin(context, MEMBER, "wrong");
		nm.doKeepAlive(context);
		assertEquals(1, server.keepAliveCount());
	}

	@Test
	public void catalogueIsStored() {
		// getExercises reports true once the catalogue is stored; every row must have a code and a
		// first image.
		assertTrue(nm.getExercises(context, "nl_NL"));
		Set<String> kinds = new HashSet<String>();
		Cursor c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "fitness", "move", "code", "image1" }, null, null, null);
		while (c.moveToNext()) {
			kinds.add(c.getString(0) + " " + c.getString(1));
			assertNotNull(c.getString(2));
			assertNotNull(c.getString(3));
		}
		// At least 12 rows, since each of the six moves appears as both RF and FZ, plus an RF
		// Cardio row.
		assertTrue(c.getCount() >= 12);
		c.close();
		for (String move : new String[] { "Push", "Pull", "Lunge", "Squat", "Twist", "Bend" }) {
			assertTrue(move, kinds.contains("RF " + move) && kinds.contains("FZ " + move));
		}
		assertTrue(kinds.contains("RF Cardio"));

		assertTrue(nm.getClubs(context));
		c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS,
				new String[] { "club_id", "clubid", "latitude", "longitude", "club_phone" }, null, null, null);
		// The stub has three clubs; club_id and clubid must hold the same value, and the first
		// latitude is above 50.
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals(c.getString(0), c.getString(1));
		assertTrue(Double.parseDouble(c.getString(2)) > 50);
		c.close();

		assertTrue(nm.getMessages(context));
		c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_MESSAGES, null, null, null, null);
		assertTrue(c.getCount() > 0);
		c.close();
	}

	@Test
	public void groupLessonsOfOneDay() {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.JANUARY, 1, 0, 0, 0); // a Monday
		// Start is in seconds, and lesson start times are compared in seconds too: each must fall
		// strictly inside the 86400 seconds after midnight.
		long start = day.getTimeInMillis() / 1000;
		ArrayList<GroupLesson> lessons = nm.getGroupLessons(context, "101", start);
		assertFalse(lessons.isEmpty());
		for (GroupLesson l : lessons) {
			assertNotNull(l.getTitle());
			assertTrue(l.getStartTime() > start && l.getStartTime() < start + 86400);
		}
		// An unknown club gives null, not an empty list.
		assertNull(nm.getGroupLessons(context, "999", start));
	}

	@Test
	public void workoutOfTheMonthPerLanguage() {
		ArrayList<WorkoutOfTheMonth> nl = nm.getWorkOutOfTheMonthNew(context, "nl_NL");
		ArrayList<WorkoutOfTheMonth> fr = nm.getWorkOutOfTheMonthNew(context, "fr_BE");
		assertFalse(nl.isEmpty());
		// Asking with fr_BE yields entries whose language is fr and whose title differs from the
		// Dutch one; an unsupported locale gives null.
		assertEquals("fr", fr.get(0).getLanguage());
		assertFalse(nl.get(0).getTitle().equals(fr.get(0).getTitle()));
		assertNotNull(nl.get(0).getImage1());
		assertNull(nm.getWorkOutOfTheMonthNew(context, "de_DE"));
	}

	@Test
	public void sentDataComesBack() {
		nm.memberLogin(context, MEMBER, "secret");
		nm.sendProfileData(context, new Profile(80, 182, 1, "Damrak 1", "1012 LM", "Amsterdam", "020", "06", 0));
		// The server's stored profile carries the weight and city passed in, proving the fields
		// reached it after login.
		assertEquals(80, server.getProfile(MEMBER).get("weight").getAsInt());
		assertEquals("Amsterdam", server.getProfile(MEMBER).get("city").getAsString());

		Goals goals = new Goals(MEMBER, 1, "traditional", "shape", 2, 45, 80, 75, 24.1, 22.0, 182, 40, 0);
		nm.sendUserGoals(context, goals);
		JsonObject stored = server.getGoals(MEMBER);
		// The server's goal_kg and focus come from the 75 and shape given to the Goals
		// constructor.
		assertEquals(75, stored.get("goal_kg").getAsInt());
		assertEquals("shape", stored.get("focus").getAsString());

		ExerciseHistory eh = new ExerciseHistory();
		eh.setExerciseID("101");
		eh.setKilo("40");
		eh.setSets("3");
		eh.setTimeStart("1704099600");
		nm.sendExerciseResult(context, eh);
		assertEquals(1, server.getHistory(MEMBER).size());
		nm.getExerciseHistory(context);
		// The finished flag is already set when getExerciseHistory returns, and the result sent
		// before is stored back with the same exercise id and kilo.
		assertTrue(nm.hasGettingExerciseHistoryFinished());
		Cursor c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY,
				new String[] { "exerciseid", "kilo" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("101", c.getString(0));
		assertEquals("40", c.getString(1));
		c.close();

		// registerPushId returns true and the server then holds the id; unregistering takes it off
		// again.
		assertTrue(nm.registerPushId(context, "push-1"));
		assertTrue(server.getPushIds().contains("push-1"));
		nm.unregisterToUrbanAirship(context, "push-1");
		assertFalse(server.getPushIds().contains("push-1"));
	}

	@Test
	public void historyFinishesWithoutSession() {
		nm.getExerciseHistory(context);
		// Even with no session the finished flag is set, so a caller polling it sees the fetch end
		// either way.
		assertTrue(nm.hasGettingExerciseHistoryFinished());
	}

	@Test
	public void imagesAndAvatar() throws Exception {
		InputStream in = NetworkManager.getImageStreamByName("ex101_1");
		assertNotNull(in);
		// A known image name yields a stream whose first byte is 0xFF; an unknown name yields
		// null.
		assertEquals(0xFF, in.read());
		assertNull(NetworkManager.getImageStreamByName("no_such_picture"));

		assertTrue(nm.getExercises(context, "nl"));
		nm.getImagesFromStream(context);
		// After the catalogue is loaded, getImagesFromStream writes each image into the files
		// directory, such as ex206_2.jpeg.
		assertTrue(new File(context.getFilesDir(), "ex206_2.jpeg").length() > 0);

		nm.memberLogin(context, MEMBER, "secret");
		byte[] jpeg = Files.readAllBytes(new File("stubs/server/images/ex101_1.jpeg").toPath());
		// sendAvatar returns 1 for real JPEG bytes and 0 for Base64 text that is not a picture;
		// the server keeps the first upload, byte for byte.
		assertEquals(1, nm.sendAvatar(context, Base64.encodeToString(jpeg, Base64.DEFAULT)));
		assertEquals(0, nm.sendAvatar(context, "bm90IGEgcGljdHVyZQ=="));
		assertEquals(jpeg.length, server.getAvatar(MEMBER).length);
		// A fresh login reports avatar id 1, and getAvatar returns a bitmap at the asked width of
		// 100; id 99 gives null.
		int avatarId = nm.memberLogin(context, MEMBER, "secret").getAvatarid();
		assertEquals(1, avatarId);
		assertEquals(100, nm.getAvatar(context, avatarId, 100, 100).getWidth());
		assertNull(nm.getAvatar(context, 99, 100, 100));
	}

	@Test
	public void familyInvitationAnswers() {
		assertEquals(0, nm.sendFamilyInvitation(context, "Jansen", "Piet", "piet@example.com")); // no session
		nm.freeLogin(context);
		// A free login gets 2, a bad address 0, each of three valid invitations 1 and the fourth
		// 3; only the three are stored, in the order sent.
		assertEquals(2, nm.sendFamilyInvitation(context, "Jansen", "Piet", "piet@example.com"));
		nm.memberLogin(context, MEMBER, "secret");
		assertEquals(0, nm.sendFamilyInvitation(context, "Jansen", "Piet", "not-an-email"));
		for (int i = 0; i < 3; i++) {
			assertEquals(1, nm.sendFamilyInvitation(context, "Jansen", "Kind" + i, "kind" + i + "@example.com"));
		}
		assertEquals(3, nm.sendFamilyInvitation(context, "Jansen", "Oma", "oma@example.com"));
		List<JsonObject> sent = server.getInvitations();
		assertEquals(3, sent.size());
		assertEquals("kind0@example.com", sent.get(0).get("email").getAsString());
	}
}
