/*
 * Wraps every request in one blocking helper, call, which opens an HttpURLConnection, adds the
 * stored session headers and writes an optional body. It returns the status and raw bytes as a
 * Reply, or null when the request threw. Public methods read that Reply through parse (Gson into a
 * type), result (the "result" number) or their own decoding. Catalogue and history lists then go
 * through store into the matching data source. Only the login path saves cookies from the answer,
 * and login clears them again when the server does not confirm it. The one shared mutable field is
 * historyFinished, which is set around the history fetch so another thread can poll it.
 */
package com.sysavan.basicfit.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.seldator.productivity.BitmapUtils;
import com.sysavan.basicfit.database.datasources.BaseDatabaseActions;
import com.sysavan.basicfit.database.datasources.ClubsDataSource;
import com.sysavan.basicfit.database.datasources.ExerciseHistoryDataSource;
import com.sysavan.basicfit.database.datasources.ExercisesDataSource;
import com.sysavan.basicfit.database.datasources.MessageDataSource;
import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.entities.DataResponse;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.GroupLesson;
import com.sysavan.basicfit.entities.Invitation;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.entities.Message;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;
import com.sysavan.basicfit.json.JSONParser;
import com.sysavan.basicfit.preferences.PreferenceConstants;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.utils.HttpUtils;
import com.sysavan.basicfit.utils.UserLanguage;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The app's calls to its server (HttpUtils.SERVER_URL), HTTP + JSON. Every call blocks, so callers
 * run it off the UI thread. The session cookie a login gets is kept through Headers and sent back
 * with every later call. Errors are logged and turn into the documented "failed" value; nothing is
 * thrown to callers.
 */
public class NetworkManager {

	private static final String TAG = NetworkManager.class.getSimpleName();
	private static final String FORM = "application/x-www-form-urlencoded";
	private static final String JSON = "application/json; charset=utf-8";
	/**
	 * Applied separately as connect timeout and read timeout, so a slow answer can take longer
	 * than 20 s overall before call gives up.
	 */
	private static final int TIMEOUT_MS = 20000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Gson gson = new Gson();
	/**
	 * Written by the thread running getExerciseHistory and read by
	 * hasGettingExerciseHistoryFinished from another thread, hence volatile so the poller sees the
	 * latest value.
	 */
	private volatile boolean historyFinished = false;

	/** A server answer: status code and body. */
	private static class Reply {
		/**
		 * The raw HTTP status, kept even for error answers so callers can tell 200 from everything
		 * else.
		 */
		final int code;
		/**
		 * Never null when built by call: an absent error stream is read as an empty array.
		 */
		final byte[] body;

		Reply(int code, byte[] body) {
			this.code = code;
			this.body = body;
		}

		/**
		 * Always decodes as UTF-8, whatever charset the server names.
		 */
		String text() {
			return new String(body, UTF8);
		}
	}

	public NetworkManager(Context context) {
	}

	// ---- login

	public LoginData freeLogin(Context context) {
		// The free login identifies the device rather than a user; deviceId keeps that id the same
		// across launches.
		return login(context, "/login/free", form("deviceid", deviceId(context), "language",
				UserLanguage.getInstance().getUserLanguage(context)));
	}

	public LoginData memberLogin(Context context, String email, String password) {
		return login(context, "/login/member", form("email", email, "password", password, "language",
				UserLanguage.getInstance().getUserLanguage(context)));
	}

	/**
	 * Unlike the other logins, this one sends no language field.
	 */
	public LoginData facebookLogin(Context context, String email, String fbToken) {
		return login(context, "/login/facebook", form("email", email, "token", fbToken));
	}

	/** 1 when the server sends a new password, 0 otherwise. */
	public int sendNewPassword(Context context, String email, String membershipNo) {
		// An unreachable server, a non-200 answer or a body without a numeric result all give 0.
		return result(call(context, "POST", "/password/restore", FORM, form("email", email, "membership", membershipNo), false));
	}

	public void doKeepAlive(Context context) {
		// The outcome is only logged; the method returns nothing for callers to act on.
		Reply r = call(context, "GET", "/keepalive", null, null, false);
		if (r == null || r.code != HttpURLConnection.HTTP_OK) {
			Log.w(TAG, "keep-alive refused: " + (r == null ? "no answer" : r.code));
		}
	}

	// ---- catalogue

	/** Fetches the exercises (language part of "ll_CC", e.g. "nl") and replaces the stored ones. */
	public boolean getExercises(Context context, String language) {
		if (language == null) {
			language = UserLanguage.getInstance().getUserLanguage(context);
		}
		// Only the language part goes to the server: "nl_BE" splits to "nl", and a bare "nl" stays
		// "nl".
		Reply r = call(context, "GET", "/exercises?language=" + enc(language.split("_")[0]), null, null, false);
		DataResponse data = parse(r, DataResponse.class);
		// True only when the answer parsed, held an exercise list, and store wrote it without
		// throwing.
		return data != null && data.getExercises() != null && store(context, new ExercisesDataSource(context), data.getExercises());
	}

	public boolean getClubs(Context context) {
		// The anonymous TypeToken subclass keeps the generic ArrayList<Club> type for Gson, which
		// a plain class literal would lose.
		List<Club> clubs = parse(call(context, "GET", "/clubs", null, null, false), new TypeToken<ArrayList<Club>>() {
		}.getType());
		return clubs != null && store(context, new ClubsDataSource(context), clubs);
	}

	public boolean getMessages(Context context) {
		List<Message> messages = parse(call(context, "GET", "/messages", null, null, false),
				new TypeToken<ArrayList<Message>>() {
				}.getType());
		return messages != null && store(context, new MessageDataSource(context), messages);
	}

	/** The club's lessons on the day starting at startSeconds; null on failure. */
	public ArrayList<GroupLesson> getGroupLessons(Context context, String clubId, long startSeconds) {
		// The club id is URL-encoded, while startSeconds goes out as a plain decimal number.
		Reply r = call(context, "GET", "/grouplessons?clubid=" + enc(clubId) + "&start=" + startSeconds, null, null, false);
		if (r == null || r.code != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try {
			ArrayList<GroupLesson> lessons = new ArrayList<GroupLesson>();
			JsonReader reader = new JsonReader(new StringReader(r.text()));
			JSONParser parser = new JSONParser();
			// Lessons are read one array element at a time through JSONParser. Any malformed
			// element turns the whole result into null, while an empty array gives an empty list,
			// so callers can tell no lessons from a failure.
			reader.beginArray();
			while (reader.hasNext()) {
				lessons.add(parser.getLessonFromJSONReader(reader));
			}
			reader.endArray();
			reader.close();
			return lessons;
		} catch (Exception e) {
			Log.e(TAG, "group lessons not readable", e);
			return null;
		}
	}

	/** The workout of the month for the language ("ll_CC" or "ll"); null when there is none. */
	public ArrayList<WorkoutOfTheMonth> getWorkOutOfTheMonthNew(Context context, String lang) {
		String language = lang == null ? UserLanguage.getInstance().getUserLanguage(context) : lang;
		// A null lang falls back to the stored user language; parse gives null both on failure and
		// on an answer Gson cannot read.
		return parse(call(context, "GET", "/workoutofthemonth?language=" + enc(language.split("_")[0]), null, null, false),
				new TypeToken<ArrayList<WorkoutOfTheMonth>>() {
				}.getType());
	}

	/** The picture's bytes, or null when the server has none under that name. */
	public static InputStream getImageStreamByName(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		// A null context makes call skip the session headers, so pictures are fetched without the
		// login cookie.
		Reply r = call(null, "GET", "/images/" + enc(name), null, null, false);
		return r != null && r.code == HttpURLConnection.HTTP_OK ? new ByteArrayInputStream(r.body) : null;
	}

	/** Downloads every stored exercise's image1/image2 missing from the files dir as <name>.jpeg. */
	public void getImagesFromStream(Context context) {
		// The LinkedHashSet drops names shared by image1 and image2 or by several exercises, so
		// each picture is fetched once, in query order.
		Set<String> names = new LinkedHashSet<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
					new String[] { "image1", "image2" }, null, null, null);
			while (c != null && c.moveToNext()) {
				names.add(c.getString(0));
				names.add(c.getString(1));
			}
		} catch (Exception e) {
			// Names collected before a query failure are still downloaded below.
			Log.e(TAG, "exercises not readable", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		for (String name : names) {
			// Null columns are skipped, and a file already in the files dir is not fetched again,
			// so a repeated run only fills gaps.
			if (name == null || new File(context.getFilesDir(), name + ".jpeg").exists()) {
				continue;
			}
			InputStream in = getImageStreamByName(name);
			if (in != null) {
				BitmapUtils.writeBitmapStreamToFile(context, in, name + ".jpeg");
			} else {
				Log.w(TAG, "no picture " + name);
			}
		}
	}

	// ---- the user's data

	/** Fills the history table from the server; hasGettingExerciseHistoryFinished turns true either way. */
	public void getExerciseHistory(Context context) {
		// Reset first so a poller does not see a true left over from an earlier run.
		historyFinished = false;
		try {
			List<ExerciseHistory> list = parse(call(context, "GET", "/history", null, null, false),
					new TypeToken<ArrayList<ExerciseHistory>>() {
					}.getType());
			if (list != null) {
				// The store outcome is ignored, so a failed write still ends with the flag true.
				store(context, new ExerciseHistoryDataSource(context), list);
			}
		} finally {
			// Set in finally so the flag turns true even when the call or the store throws,
			// keeping pollers from waiting forever.
			historyFinished = true;
		}
	}

	public boolean hasGettingExerciseHistoryFinished() {
		return historyFinished;
	}

	public void sendExerciseResult(Context context, ExerciseHistory exerciseHistory) {
		// Fire and forget: any result other than 1 is only logged.
		logFailure("exercise result", call(context, "POST", "/history", JSON, gson.toJson(exerciseHistory), false));
	}

	public void sendProfileData(Context context, Profile profile) {
		logFailure("profile", call(context, "POST", "/profile", JSON, gson.toJson(profile), false));
	}

	public void sendUserGoals(Context context, Goals goals) {
		logFailure("goals", call(context, "POST", "/goals", JSON, gson.toJson(goals), false));
	}

	/** 1 stored (the stored login data then carries the new avatar id), 0 failed; never -1. */
	public int sendAvatar(Context context, String base64Jpeg) {
		Reply r = call(context, "POST", "/avatar", FORM, form("avatar", base64Jpeg), false);
		int result = result(r);
		// result gives 1 only for a 200 answer, so r is non-null here.
		if (result == 1) {
			try {
				int avatarId = JsonParser.parseString(r.text()).getAsJsonObject().get("avatarid").getAsInt();
				SharedPreferencesManager spm = new SharedPreferencesManager(context);
				LoginData old = spm.readLoginData();
				if (old != null) {
					// The stored login data is round-tripped through a JSON tree so that only its
					// avatarid property changes.
					JsonObject o = gson.toJsonTree(old).getAsJsonObject();
					o.addProperty("avatarid", avatarId);
					spm.storeLoginData(gson.fromJson(o, LoginData.class));
				}
			} catch (Exception e) {
				// A failure here is logged, but the upload still counts as stored and 1 is
				// returned.
				Log.e(TAG, "avatar id not kept", e);
			}
		}
		// Every other result, such as 2 or a missing number, folds into 0.
		return result == 1 ? 1 : 0;
	}

	public Bitmap getAvatar(Context context, int avatarId, int width, int height) {
		Reply r = call(context, "GET", "/avatar/" + avatarId, null, null, false);
		if (r == null || r.code != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try {
			// decodeByteArray gives null for bytes that are not an image. A width or height of
			// zero or less returns the picture unscaled.
			Bitmap b = BitmapFactory.decodeByteArray(r.body, 0, r.body.length);
			return b == null || width <= 0 || height <= 0 ? b : Bitmap.createScaledBitmap(b, width, height, true);
		} catch (Exception e) {
			Log.e(TAG, "avatar not readable", e);
			return null;
		}
	}

	/** 1 sent, 0 failed, 2 not a member, 3 too many invitations; never -1. */
	public int sendFamilyInvitation(Context context, String lastName, String firstName, String email) {
		int result = result(call(context, "POST", "/invitations/family", FORM,
				form("lastname", lastName, "firstname", firstName, "email", email), false));
		// Values outside 0 to 3, for example 7 or -1, are reported as 0.
		return result >= 0 && result <= 3 ? result : 0;
	}

	public void sendInvitationData(Context context, Invitation invitation) {
		logFailure("invitation", call(context, "POST", "/invitations/friend", JSON, gson.toJson(invitation), false));
	}

	public boolean registerPushId(Context context, String deviceId) {
		// A null id is refused without a request; otherwise only a result of exactly 1 counts as
		// registered.
		return deviceId != null && result(call(context, "POST", "/push/register", FORM, form("deviceid", deviceId), false)) == 1;
	}

	public void unregisterToUrbanAirship(Context context, String deviceId) {
		if (deviceId != null) {
			logFailure("push unregister", call(context, "POST", "/push/unregister", FORM, form("deviceid", deviceId), false));
		}
	}

	// ---- helpers

	private LoginData login(Context context, String path, String body) {
		// The true flag makes call save the answer's cookies before the login result is checked.
		LoginData data = parse(call(context, "POST", path, FORM, body, true), LoginData.class);
		if (data == null || !PreferenceConstants.LOGIN_CONFIRM.equals(data.getResult())) {
			// A refused or unreadable login clears those saved headers again, so later calls go
			// out without its cookie.
			Headers.getInstance().clean(context);
		}
		return data;
	}

	/** One request; null when the server could not be reached. */
	private static Reply call(Context context, String method, String path, String type, String body, boolean saveSession) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUtils.SERVER_URL + path).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method);
			// Session headers are added whenever a context is given, including on login calls, so
			// a new login still sends the previous cookie.
			List<NameValuePair> session = context == null ? null : Headers.getInstance().getHeaders(context);
			if (session != null) {
				for (NameValuePair h : session) {
					conn.addRequestProperty(h.getName(), h.getValue());
				}
			}
			if (body != null) {
				byte[] bytes = body.getBytes(UTF8);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				// Fixed-length mode sends a Content-Length header and streams the body without
				// buffering it in the connection.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			// Codes from 400 upward are read from the error stream, which may be null. readAll
			// then gives an empty body, so callers still get the code.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = readAll(in);
			// Cookies are taken after the body is read but before disconnect in finally, while the
			// header fields are still available.
			if (saveSession && context != null) {
				saveSession(context, conn);
			}
			return new Reply(code, data);
		} catch (Exception e) {
			Log.e(TAG, method + " " + path + " failed", e);
			// Null means the request itself failed, which differs from a Reply carrying a non-200
			// code.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Keeps the cookies the server set as the Cookie header sent back from now on. */
	private static void saveSession(Context context, HttpURLConnection conn) {
		StringBuilder cookie = new StringBuilder();
		// Header names are matched case-insensitively. The status line's null key fails
		// equalsIgnoreCase and is skipped.
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
				for (String value : e.getValue()) {
					// Only the name=value part before the first ';' is kept: "SID=a1; Path=/" and
					// "lang=nl; HttpOnly" join as "SID=a1; lang=nl".
					cookie.append(cookie.length() > 0 ? "; " : "").append(value.split(";", 2)[0].trim());
				}
			}
		}
		// An answer without Set-Cookie leaves the existing headers untouched.
		if (cookie.length() > 0) {
			Headers.getInstance().setHeaders(context, new Header[] { new BasicHeader("Cookie", cookie.toString()) });
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8 KB chunks until read returns -1, then closes the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}

	private <T> T parse(Reply r, Type type) {
		// Only a 200 answer is parsed; every other case and any Gson error give null.
		if (r == null || r.code != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try {
			return gson.fromJson(r.text(), type);
		} catch (Exception e) {
			Log.e(TAG, "answer not readable", e);
			return null;
		}
	}

	/** The "result" number of an answer, 0 when there is none. */
	private static int result(Reply r) {
		if (r == null || r.code != HttpURLConnection.HTTP_OK) {
			return 0;
		}
		try {
			// A missing "result" field makes get return null and the chained call throw, which the
			// catch turns into 0, as it does for a body that is not a JSON object.
			return JsonParser.parseString(r.text()).getAsJsonObject().get("result").getAsInt();
		} catch (Exception e) {
			Log.e(TAG, "answer without result", e);
			return 0;
		}
	}

	private static void logFailure(String what, Reply r) {
		// A null reply is logged as "no answer"; otherwise the status code and the full body text
		// are logged.
		if (result(r) != 1) {
			Log.w(TAG, what + " not accepted: " + (r == null ? "no answer" : r.code + " " + r.text()));
		}
	}

	private static boolean store(Context context, BaseDatabaseActions source, List<? extends DatabaseEntity> rows) {
		try {
			// The source is opened here and closed in finally, even when the write throws.
			source.open();
			source.storeDataToDatabase(context, rows);
			// True means only that no exception escaped storeDataToDatabase.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "not stored", e);
			return false;
		} finally {
			try {
				source.close();
			} catch (Exception e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	private static String form(String... keysAndValues) {
		StringBuilder sb = new StringBuilder();
		// Arguments come in key, value pairs, and a trailing key without a value is skipped. For
		// example, form("email", "a b", "x", "1") gives "email=a+b&x=1".
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			sb.append(sb.length() > 0 ? "&" : "").append(enc(keysAndValues[i])).append('=').append(enc(keysAndValues[i + 1]));
		}
		return sb.toString();
	}

	private static String enc(String s) {
		try {
			// A null value encodes as empty, and URLEncoder writes a space as '+'.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** The device's id, or a random one kept in the default preferences when it has none. */
	private static String deviceId(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.w(TAG, "no android id", e);
		}
		// Without an ANDROID_ID, a random UUID is made once and committed synchronously under
		// "device_id", so later logins reuse it.
		if (id == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			id = prefs.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}
}
