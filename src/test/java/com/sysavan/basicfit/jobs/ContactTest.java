/*
 * Drives the contact page and the invite-friends screen by seeding the shadow LocationManager with
 * a last-known or simulated fix. Each test then reads the club map's markers, camera and the
 * intents those screens start. The helpers build fixes and pull marker titles and camera targets
 * out of a GoogleMap, so each test only sets up location, opens a screen and checks it. Whether
 * the fix is seeded before the screen opens or simulated afterwards decides whether the map
 * centres at once or only once a fix arrives.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.seldator.productivity.CustomMapFragment;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFriendsActivity;
import com.sysavan.basicfit.social.SocialSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J24 contact: clubs on the map, the nearest club, call or mail a club; J25 invite a friend. */
public class ContactTest extends AppTestCase {

	/**
	 * Taken from the application, so shadowOf calls on it change the location state the app code
	 * reads.
	 */
	private LocationManager locations() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location at(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Looks in the activity's own fragment manager, which is where InviteFriendsActivity keeps its
	 * map under R.id.map.
	 */
	private static CustomMapFragment mapFragment(FragmentActivity activity, int container) {
		return (CustomMapFragment) activity.getSupportFragmentManager().findFragmentById(container);
	}

	/**
	 * The contact map is a child of the page fragment, so it is found through page(home)'s child
	 * manager; it is null until that page has added it, which is why the waits test for null
	 * first.
	 */
	private static CustomMapFragment contactMap(HomeActivity home) {
		return (CustomMapFragment) page(home).getChildFragmentManager().findFragmentById(R.id.about_map);
	}

	/**
	 * Joins the titles in getMarkers order with a newline after each, so three markers give
	 * "A\nB\nC\n", the same form as CLUBS.
	 */
	private static String titles(GoogleMap map) {
		StringBuilder out = new StringBuilder();
		for (Marker marker : map.getMarkers()) {
			out.append(marker.getTitle()).append('\n');
		}
		return out.toString();
	}

	/**
	 * Parses the expected values and allows 1e-4 either way, so "52.0917" accepts any latitude
	 * from 52.0916 to 52.0918.
	 */
	private static void assertCameraOn(GoogleMap map, String latitude, String longitude) {
		CameraPosition camera = map.getCameraPosition();
		assertEquals(Double.parseDouble(latitude), camera.target.latitude, 1e-4);
		assertEquals(Double.parseDouble(longitude), camera.target.longitude, 1e-4);
	}

	/**
	 * Expected marker titles in getMarkers order, each ended by a newline as titles builds them.
	 */
	private static final String CLUBS = "Amsterdam Centrum\nUtrecht Centraal\nRotterdam Zuidplein\n";

	@Test
	public void contactShowsClubsAroundTheNearestAndCallsOrMailsOne() throws Exception {
		// Seeded before login and opening home, so the contact page has a fix the moment it opens.
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				at(LocationManager.GPS_PROVIDER, 52.08, 5.14));
		logInAndLoad();
		final HomeActivity home = openHome();
		home.onContactClicked(null);
		// Checks the fragment first so getMap is never called on null, then waits for all three
		// club markers.
		waitFor(() -> contactMap(home) != null
				&& contactMap(home).getMap().getMarkers().size() == 3);
		CustomMapFragment fragment = contactMap(home);
		GoogleMap map = fragment.getMap();
		assertEquals(CLUBS, titles(map));
		// With the fix already known the camera starts at zoom 10 on this point, and the nearest
		// club id "102" is written to preferences.
		assertCameraOn(map, "52.0917", "5.1128");
		assertEquals(10f, map.getCameraPosition().zoom, 0.01f);
		assertEquals("102", app.getSharedPreferencesManager().readNearestClubId());

		// Index 1 is "Utrecht Centraal", the second title in CLUBS.
		Marker utrecht = map.getMarkers().get(1);
		map.clickMarker(utrecht);
		assertTrue(visibleText(fragment.getView()),
				visibleText(fragment.getView()).contains("Utrecht Centraal\nVredenburg 40, 3511 BD Utrecht\n"
						+ "030-5550102\nutrecht@example.com\n"));

		// The info-window click opens a dialog whose positive button dials and whose negative
		// button mails; the dialog is opened again for the second choice.
		map.clickInfoWindow(utrecht);
		AlertDialog contact = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(contact.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:030-5550102", dial.getDataString());

		map.clickInfoWindow(utrecht);
		contact = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(contact.getButton(DialogInterface.BUTTON_NEGATIVE));
		// The mail intent arrives wrapped in EXTRA_INTENT of the started intent, so the inner one
		// is unpacked before its mailto data is checked.
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("utrecht@example.com", mail.getData().getSchemeSpecificPart());

		click(home.findViewById(R.id.about_send_invite));
		next(home, InviteFriendsActivity.class);
	}

	@Test
	public void contactPageSurvivesTheScreenTurning() throws Exception {
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				at(LocationManager.GPS_PROVIDER, 52.08, 5.14));
		logInAndLoad();
		// Sets these flags directly because HomeActivity is built here through a controller rather
		// than through openHome.
		prefs.edit().putBoolean("profile_setup_complete", true).putBoolean("firstLaunch", false).commit();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = controller.get();
		home.onContactClicked(null);
		waitFor(() -> contactMap(home) != null
				&& contactMap(home).getMap().getMarkers().size() == 3);
		// recreate tears the activity down and builds a new one as a configuration change does;
		// idling runs the work the new instance posts before its page is checked.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(page(controller.get()).getView());
	}

	@Test
	public void locationServicesOffAsksForThemAndTheMapWaitsForAFix() throws Exception {
		// Both providers are switched off before login, so the contact page finds no location
		// service.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		logInAndLoad();
		final HomeActivity home = openHome();
		home.onContactClicked(null);
		waitFor(() -> contactMap(home) != null);

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The expected text is the string resource with the app name formatted into it.
		assertEquals(String.format(home.getString(R.string.no_locationservice_message), home.getString(R.string.app_name)),
				shadowOf(ask).getMessage().toString());
		click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		final GoogleMap map = contactMap(home).getMap();
		// With no fix yet the map holds no markers.
		assertEquals(0, map.getMarkers().size());

		// Enabling the network provider and simulating a fix makes the markers appear. The camera
		// then centres on the expected point, which differs from the fix at 51.9, 4.5.
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations()).simulateLocation(at(LocationManager.NETWORK_PROVIDER, 51.9, 4.5));
		waitFor(() -> map.getMarkers().size() == 3);
		assertCameraOn(map, "51.8866", "4.4887");
	}

	@Test
	public void inviteAFriendByMailOrTwitterWithTheClubsCentredByTheFirstFix() throws Exception {
		logInAndLoad();
		HomeActivity home = openHome();
		click(home.findViewById(R.id.tv_invite_friend));
		final InviteFriendsActivity invite = next(home, InviteFriendsActivity.class);
		// No fix is seeded in this test, so the markers are checked before any location arrives.
		final GoogleMap map = mapFragment(invite, R.id.map).getMap();
		// the clubs show before any fix, and the fix centres them
		waitFor(() -> map.getMarkers().size() == 3);
		shadowOf(locations()).simulateLocation(at(LocationManager.GPS_PROVIDER, 52.1, 5.0));
		// Zoom 15 is how the test tells that the fix has moved the camera; the contact page uses
		// zoom 10 instead.
		waitFor(() -> map.getCameraPosition().zoom == 15f);
		assertEquals(CLUBS, titles(map));
		assertCameraOn(map, "52.0917", "5.1128");
		map.clickInfoWindow(map.getMarkers().get(1));
		click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("tel:030-5550102", shadowOf(invite).getNextStartedActivity().getDataString());

		((EditText) invite.findViewById(R.id.friend_firstname)).setText("Piet");
		((EditText) invite.findViewById(R.id.friend_surname)).setText("Klaas");
		((EditText) invite.findViewById(R.id.friend_email)).setText("piet@example.com");
		click(invite.findViewById(R.id.share_email_button));
		// Read from the application's shadow, and unwrapped from EXTRA_INTENT as with the contact
		// mail.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("piet@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(invite.getString(R.string.invite_friends_share_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(invite.getString(R.string.invite_friends_share_email_body, "Piet", "Klaas"),
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		// no Twitter app: posted through the sign-in
		final String tweet = invite.getString(R.string.invite_friends_share_twitter, "Piet");
		// The list is kept across both share clicks, and its size beforehand is recorded so the
		// checks count only new posts.
		final List<String> posted = SocialSingleton.getInstance().getSocialAdapter().getStatusUpdates();
		int before = posted.size();
		click(invite.findViewById(R.id.share_twitter_button));
		waitFor(() -> posted.size() == before + 1);
		assertEquals(tweet, posted.get(before));
		assertEquals("Je bericht is geplaatst", ShadowToast.getTextOfLatestToast());

		// an installed Twitter app takes the message
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
		// Registers the composer activity with an ACTION_SEND text/plain filter, so the package
		// manager resolves a Twitter app. The second click then starts that app, and the post
		// count stays at before + 1.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, send);
		click(invite.findViewById(R.id.share_twitter_button));
		Intent shared = shadowOf(app).getNextStartedActivity();
		assertEquals(twitter, shared.getComponent());
		assertEquals(tweet, shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(before + 1, posted.size());
	}

	@Test
	public void inviteMapShowsTheClubsAgainAfterRotation() throws Exception {
		logInAndLoad();
		// The fix is seeded after login but before the activity is built, so the map can centre as
		// soon as it starts.
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				at(LocationManager.GPS_PROVIDER, 52.1, 5.0));
		ActivityController<InviteFriendsActivity> controller = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
		waitFor(() -> mapFragment(controller.get(), R.id.map).getMap().getMarkers().size() == 3);
		// waitFor calls controller.get() on each check, so after recreate it reads the new
		// activity's new map fragment.
		controller.recreate();
		waitFor(() -> mapFragment(controller.get(), R.id.map).getMap().getMarkers().size() == 3);
		assertEquals(CLUBS, titles(mapFragment(controller.get(), R.id.map).getMap()));
	}
}
