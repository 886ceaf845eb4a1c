/*
 * Writes rows with the three datasources and reads them back through ContentResolver queries on
 * BFHCContentProvider's URIs. Each test first queries the whole table, then fetches one row by
 * appending its _id to the same URI. Each test opens its datasource before storing and takes the
 * row id for the item query from the table query. Exercises and clubs are built with Gson from
 * JSON, so the JSON keys must be the names those entities map.
 */
package com.sysavan.basicfit.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.sysavan.basicfit.database.ExerciseRequestHelper;
import com.sysavan.basicfit.database.datasources.ClubsDataSource;
import com.sysavan.basicfit.database.datasources.ExerciseHistoryDataSource;
import com.sysavan.basicfit.database.datasources.ExercisesDataSource;
import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.ExerciseHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Rows written by the datasources (loading, training finished) are read back by the screens through the provider. */
@RunWith(RobolectricTestRunner.class)
public class BFHCContentProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();
	private final Gson gson = new Gson();

	/**
	 * Values are pasted into the JSON unescaped, so they must not hold quotes or backslashes;
	 * focus, code and fitness are the same for every exercise.
	 */
	private Exercise exercise(String id, String title, String move) {
		return gson.fromJson("{\"exerciseid\":\"" + id + "\",\"title\":\"" + title + "\",\"move\":\"" + move
				+ "\",\"focus\":\"Shape\",\"code\":\"77\",\"fitness\":\"FZ\"}", Exercise.class);
	}

	@Test
	public void storedExercisesComeBackAndANewLoadReplacesTheOldRows() {
		ExercisesDataSource source = new ExercisesDataSource(context);
		source.open();
		source.storeDataToDatabase(context, Arrays.asList(exercise("1", "Oud", "Push")));
		// The second call replaces the first load: the table then holds two rows, not three.
		source.storeDataToDatabase(context, Arrays.asList(exercise("12", "Roeien", "Pull"), exercise("13", "Opdrukken", "Push")));

		// Sorted by title, Opdrukken comes before Roeien, so the first row is exerciseid 13; the
		// column indexes below follow this projection.
		Cursor c = resolver.query(BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "_id", "exerciseid", "title", "move", "code", "fitness" }, null, null, "title ASC");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("13", c.getString(1));
		assertEquals("Opdrukken", c.getString(2));
		assertEquals("Push", c.getString(3));
		assertEquals("77", c.getString(4));
		assertEquals("FZ", c.getString(5));
		// _id is the row id that the item URI takes.
		long rowId = c.getLong(0);
		c.close();

		// single row through the item URI
		Cursor one = resolver.query(Uri.withAppendedPath(BFHCContentProvider.CONTENT_URI_EXERCISES, "" + rowId),
				new String[] { "title" }, null, null, null);
		assertEquals(1, one.getCount());
		one.moveToFirst();
		assertEquals("Opdrukken", one.getString(0));
		one.close();

		// the home page's random exercise for a move (move LIKE ?, sort order "RANDOM() LIMIT 1")
		assertEquals("Roeien", new ExerciseRequestHelper().getRandomExercise(context, "Pull").getTitle());
	}

	@Test
	public void storedClubsComeBackWholeAndByRowId() {
		ClubsDataSource source = new ClubsDataSource(context);
		source.open();
		// The second club has no club_id, phone or email, so those fields stay unset.
		source.storeDataToDatabase(context, Arrays.asList(
				gson.fromJson("{\"club_name\":\"Noord\",\"latitude\":\"52.4\",\"longitude\":\"4.9\",\"clubid\":\"7\","
						+ "\"club_id\":\"C7\",\"club_phone\":\"0201234567\",\"club_email\":\"noord@example.nl\"}", Club.class),
				gson.fromJson("{\"club_name\":\"Zuid\",\"latitude\":\"51.4\",\"longitude\":\"5.4\",\"clubid\":\"8\"}", Club.class)));

		// By club_name, Noord sorts first and Zuid last, so moveToLast gives Zuid and moveToFirst
		// gives the Noord row id.
		Cursor c = resolver.query(BFHCContentProvider.CONTENT_URI_CLUBS,
				new String[] { "club_name", "latitude", "longitude", "_id", "clubid" }, null, null, "club_name ASC");
		assertEquals(2, c.getCount());
		c.moveToLast();
		assertEquals("Zuid", c.getString(0));
		assertEquals("51.4", c.getString(1));
		assertEquals("5.4", c.getString(2));
		// Index 4 is clubid in this projection.
		assertEquals("8", c.getString(4));
		c.moveToFirst();
		long rowId = c.getLong(3);
		c.close();

		// A null projection returns every column, which Club.createFromCursor needs to fill all
		// its fields.
		Cursor one = resolver.query(Uri.withAppendedPath(BFHCContentProvider.CONTENT_URI_CLUBS, "" + rowId), null, null, null, null);
		assertTrue(one.moveToFirst());
		// createFromCursor reads the current row, so moveToFirst must already have succeeded.
		Club club = Club.createFromCursor(one);
		assertEquals(1, one.getCount());
		one.close();
		assertEquals("Noord", club.getName());
		// clubid and club_id are separate columns, read by getClubId and getClubID2.
		assertEquals("7", club.getClubId());
		assertEquals("C7", club.getClubID2());
		assertEquals("0201234567", club.getPhone());
		assertEquals("noord@example.nl", club.getEmail());
	}

	@Test
	public void storedHistoryComesBackThroughTheHistoryPath() {
		// Every field, numbers included, is set as a string.
		ExerciseHistory h = new ExerciseHistory();
		h.setUser("jan@example.nl");
		h.setExerciseID("12");
		h.setKilo("40");
		h.setRepetitions("14");
		h.setSets("3");
		h.setFocusType("Shape");
		h.setCalories("80");
		h.setTimeStart("1400000000");
		h.setTimeSpend("600");
		ExerciseHistoryDataSource source = new ExerciseHistoryDataSource(context);
		source.open();
		source.storeDataToDatabase(context, Arrays.asList(h));

		Cursor c = resolver.query(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// With a null projection the test does not fix the column order, so each column is found
		// by name.
		assertEquals("jan@example.nl", c.getString(c.getColumnIndex("user")));
		assertEquals("12", c.getString(c.getColumnIndex("exerciseid")));
		assertEquals("40", c.getString(c.getColumnIndex("kilo")));
		assertEquals("14", c.getString(c.getColumnIndex("repetitions")));
		assertEquals("3", c.getString(c.getColumnIndex("sets")));
		assertEquals("Shape", c.getString(c.getColumnIndex("focus_type")));
		assertEquals("80", c.getString(c.getColumnIndex("calories")));
		assertEquals("1400000000", c.getString(c.getColumnIndex("time_start")));
		assertEquals("600", c.getString(c.getColumnIndex("time_spend")));
		long rowId = c.getLong(c.getColumnIndex("_id"));
		c.close();

		// the item URI filters by _id
		Cursor none = resolver.query(Uri.withAppendedPath(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, "" + (rowId + 1)),
				null, null, null, null);
		assertEquals(0, none.getCount());
		none.close();
	}
}
