/*
 * Walks the group lessons page: picking a day lists that day's lessons, the lessons list picks a
 * title and shows its sessions, and a session opens details with sharing. The fetched week is
 * kept, so after the server stops the same day and list come back without a failure toast. A
 * second test stops the server first and expects the failure toast and an empty list.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.dialogs.GroupLessonsListDialog;
import com.sysavan.basicfit.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J23 group lessons: a club's lessons by day, fetched once per day, by title, details with share. */
public class GroupLessonTest extends AppTestCase {

	/**
	 * The toast text expected when the lessons cannot be fetched.
	 */
	private static final String FAILED = "De groepslessen konden niet worden geladen";

	private HomeActivity home;

	/** The group lessons page through the home page's tab. */
	private void openLessons() throws Exception {
		click(home.findViewById(R.id.tv_groepslessen));
		waitFor(() -> list() != null);
	}

	private ListView list() {
		return (ListView) home.findViewById(R.id.current_lessons_listview);
	}

	/** The rows of the shown list, "time title" each. */
	private String rows() {
		ListAdapter adapter = list().getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list());
			out.append(((TextView) row.findViewById(R.id.exercise_time)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.exercise_title)).getText()).append('\n');
		}
		return out.toString();
	}

	/** Picks the day in the date picker that the calendar icon opens. */
	private void pickDay(int year, int month, int day) {
		click(home.findViewById(R.id.calendar_icon));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so month 0 with day 7 is 7 January.
		picker.updateDate(year, month, day);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Opens the lessons list (once the coming week is filled). */
	private DialogFragment lessonsList() throws Exception {
		click(home.findViewById(R.id.grouplesson_lessons_button));
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(GroupLessonsListDialog.TAG) != null);
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(GroupLessonsListDialog.TAG);
	}

	private static final String MONDAY = "09:00 Body Pump\n18:00 Spinning\n19:30 Body Pump\n";

	@Test
	public void lessonsByDayAndTitleFromTheServerOnceThenShared() throws Exception {
		logInAndLoad();
		home = openHome();
		openLessons();
		// the first club (101) on Monday 7 January 2030
		pickDay(2030, 0, 7);
		waitFor(() -> list().getAdapter().getCount() == 3);
		assertEquals(MONDAY, rows());
		Calendar monday = Calendar.getInstance();
		// clear zeroes every field, so the millis are midnight of that day before formatting with
		// "EEEE dd MMMM".
		monday.clear();
		monday.set(2030, 0, 7);
		assertEquals(Utils.convertMillisToDateString(monday.getTimeInMillis(), "EEEE dd MMMM"),
				((TextView) home.findViewById(R.id.lesson_date)).getText().toString());

		// the week's titles; Spinning picked shows its sessions
		DialogFragment titles = lessonsList();
		ListView names = (ListView) titles.getDialog().findViewById(R.id.lessonslistView);
		assertEquals(3, names.getAdapter().getCount());
		assertEquals("Body Pump", names.getAdapter().getItem(0));
		assertEquals("Spinning", names.getAdapter().getItem(1));
		assertEquals("Zumba", names.getAdapter().getItem(2));
		// Position 1 is "Spinning". After OK, the date label shows the title, and the rows list
		// its sessions with date and time.
		names.performItemClick(names.getChildAt(1), 1, 1);
		waitFor(() -> true);
		click(titles.getDialog().findViewById(R.id.grouplessons_ok_button));
		waitFor(() -> "Spinning".equals(((TextView) home.findViewById(R.id.lesson_date)).getText().toString()));
		waitFor(() -> list().getAdapter().getCount() >= 4);
		assertTrue(rows(), rows().contains("07-01-30 18:00\n08-01-30 18:00\n10-01-30 18:00\n12-01-30 18:00\n"));

		// a session's details, shared by e-mail
		list().performItemClick(null, 0, 0);
		waitFor(() -> true);
		DialogFragment details = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_LESSONDETAILS");
		assertEquals("Fietsen op de spinningbike in wisselende tempo's.",
				((TextView) details.getDialog().findViewById(R.id.grouplesson_details_message)).getText().toString());
		click(details.getDialog().findViewById(R.id.grouplesson_share_email));
		// The mail intent is unwrapped from EXTRA_INTENT before its subject and text are checked.
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(home.getString(R.string.grouplesson_fragment_share_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(home.getString(R.string.grouplesson_fragment_share_email), mail.getStringExtra(Intent.EXTRA_TEXT));
		click(details.getDialog().findViewById(R.id.grouplesson_details_dismiss_button));

		// the fetched week is cached: without the server the day and the list come back, nothing twice
		server.stop();
		pickDay(2030, 0, 7);
		lessonsList().dismiss();
		waitFor(() -> list().getAdapter().getCount() == 3);
		assertEquals(MONDAY, rows());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownSaysLessonsCouldNotBeLoaded() throws Exception {
		logInAndLoad();
		home = openHome();
		// Stopped before the page opens, so the first fetch fails, the toast appears and the list
		// stays empty.
		server.stop();
		openLessons();
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list().getAdapter().getCount());
	}
}
