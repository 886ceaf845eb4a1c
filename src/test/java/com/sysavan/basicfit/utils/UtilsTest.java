/*
 * Tests Utils under Robolectric: picking the nearest club from a list, finding a club stored
 * through ClubsDataSource by either id column, checking e-mail addresses, and turning seconds of
 * exercise into calories by focus.
 */
package com.sysavan.basicfit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.sysavan.basicfit.database.datasources.ClubsDataSource;
import com.sysavan.basicfit.entities.Club;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void nearestClubAndNearestPosition() {
		// seen from Amsterdam centre (52.37, 4.90): Noord is nearest, and neither first nor last
		List<Club> clubs = Arrays.asList(new Club("Utrecht", "52.09", "5.12", "1"),
				new Club("Noord", "52.40", "4.92", "2"), new Club("Haarlem", "52.38", "4.64", "3"));

		// In squared degrees from the start point, Utrecht is 0.28²+0.22² = 0.1268, Noord
		// 0.03²+0.02² = 0.0013 and Haarlem 0.01²+0.26² = 0.0677, so Noord wins by a wide margin.
		assertEquals("Noord", Utils.getNearestClub(context, clubs, 52.37, 4.90).getName());
		LatLng nearest = Utils.calculateNearestLocation(context, clubs, 52.37, 4.90);
		// A delta of 0 needs exactly the double for 52.40, so the location must carry the club's
		// coordinates unchanged.
		assertEquals(52.40, nearest.latitude, 0);
		assertEquals(4.92, nearest.longitude, 0);

		// A null or an empty list gives null, not an exception, for both methods.
		assertNull(Utils.getNearestClub(context, null, 52.37, 4.90));
		assertNull(Utils.getNearestClub(context, new ArrayList<Club>(), 52.37, 4.90));
		assertNull(Utils.calculateNearestLocation(context, null, 52.37, 4.90));
		assertNull(Utils.calculateNearestLocation(context, new ArrayList<Club>(), 52.37, 4.90));
	}

	@Test
	public void findClubByIdLooksUpClubIdThenClubid() {
		Gson gson = new Gson();
		ClubsDataSource source = new ClubsDataSource(context);
		source.open();
		// Noord has both ids and Zuid only clubid, so the lookups below reach one club through
		// each column.
		source.storeDataToDatabase(context, Arrays.asList(
				gson.fromJson("{\"club_name\":\"Noord\",\"latitude\":\"52.40\",\"longitude\":\"4.92\",\"club_id\":\"C7\",\"clubid\":\"7\"}", Club.class),
				gson.fromJson("{\"club_name\":\"Zuid\",\"latitude\":\"51.44\",\"longitude\":\"5.47\",\"clubid\":\"8\",\"club_phone\":\"0401234567\"}", Club.class)));

		Club byClubId = Utils.findClubById(context, "C7");
		assertEquals("Noord", byClubId.getName());
		assertEquals("52.40", byClubId.getLatitude());
		Club byClubid = Utils.findClubById(context, "8");
		assertEquals("Zuid", byClubid.getName());
		assertEquals("0401234567", byClubid.getPhone());
		// An id found in neither column gives null, and so does a null id.
		assertNull(Utils.findClubById(context, "9"));
		assertNull(Utils.findClubById(context, null));
	}

	@Test
	public void emailCheck() {
		assertTrue(Utils.isEmailCorrect("jan@example.nl"));
		assertTrue(Utils.isEmailCorrect("jan+fit.de-vries@mail.example.com"));
		// These are rejected: no dot in the domain, a one-letter last label, two @ signs, a space,
		// the empty string and null.
		assertFalse(Utils.isEmailCorrect("jan@example"));
		assertFalse(Utils.isEmailCorrect("jan@example.n"));
		assertFalse(Utils.isEmailCorrect("jan@@example.nl"));
		assertFalse(Utils.isEmailCorrect("jan de vries@example.nl"));
		assertFalse(Utils.isEmailCorrect(""));
		assertFalse(Utils.isEmailCorrect(null));
	}

	@Test
	public void caloriesPerMinuteFollowTheFocus() {
		// 6 per minute balance, 10 endurance, 8 otherwise; a missing focus gives 0
		assertEquals(60, Utils.caloriesBurnt(600, "Balance"));
		// The first argument is seconds: 600 s is 10 minutes, which at 6 per minute gives 60, and
		// 90 s at 10 per minute gives 15.
		assertEquals(15, Utils.caloriesBurnt(90, "Endurance"));
		assertEquals(80, Utils.caloriesBurnt(600, "Shape"));
		assertEquals(0, Utils.caloriesBurnt(600, null));
	}
}
