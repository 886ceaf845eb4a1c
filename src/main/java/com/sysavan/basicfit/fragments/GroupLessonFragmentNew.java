package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.database.datasources.CachedGroupLessonsDatasource;
import com.sysavan.basicfit.database.datasources.GroupLessonsDataSource;
import com.sysavan.basicfit.dialogs.GroupLessonsListDialog;
import com.sysavan.basicfit.entities.CachedGroupLesson;
import com.sysavan.basicfit.entities.GroupLesson;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;

/**
 * Group lessons page of one club (the stored nearest club, else the first club). It hosts a
 * GroupLessonDayFragment, either for one day (picked with datePickerDialog) or for every session
 * of one lesson (picked from the lessons list). A day's lessons are fetched from the server once
 * and kept in the database; the cache table remembers which club and day were fetched.
 */
public class GroupLessonFragmentNew extends Fragment {

	public static final String TAG = GroupLessonFragmentNew.class.getSimpleName();

	/**
	 * Lets a restored child be found instead of adding a second one, and lets refreshDay find the
	 * child shown.
	 */
	private static final String DAY_FRAGMENT_TAG = "grouplesson_day";
	private static final String STATE_CLUB_ID = "clubid";
	private static final String STATE_DAY = "day";

	/**
	 * Days filled before the lessons list opens, starting with the day shown.
	 */
	private static final int LIST_DAYS = 7;

	/**
	 * One fill at a time, so a club's day is never fetched and stored twice.
	 */
	private static final Object FILL_LOCK = new Object();

	private String clubId;

	/**
	 * 00:00 local time of the day shown, in milliseconds (the day fragment's unit).
	 */
	private long dayMillis;

	private Button lessonsButton;
	private TextView messageText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grouplesson_new, container, false);
		messageText = (TextView) view.findViewById(R.id.grouplesson_message);
		lessonsButton = (Button) view.findViewById(R.id.grouplesson_lessons_button);
		lessonsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLessonsList();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A restored club and day win over the stored nearest club, so a rotated page keeps what
		// it showed.
		if (savedInstanceState != null) {
			clubId = savedInstanceState.getString(STATE_CLUB_ID);
			dayMillis = savedInstanceState.getLong(STATE_DAY);
		}
		if (clubId == null) {
			clubId = findClubId();
		}
		if (clubId == null) {
			// No clubs loaded yet: nothing to show.
			messageText.setVisibility(View.VISIBLE);
			lessonsButton.setEnabled(false);
			return;
		}

		// A restored page keeps its restored day or lesson fragment.
		if (getChildFragmentManager().findFragmentByTag(DAY_FRAGMENT_TAG) == null) {
			// dayMillis 0 means no day chosen yet, so today is shown.
			showDay(dayMillis != 0 ? dayMillis : startOfDay(System.currentTimeMillis()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CLUB_ID, clubId);
		outState.putLong(STATE_DAY, dayMillis);
	}

	/**
	 * Lets the user pick a day, then shows that day's lessons. Called by the day fragment's
	 * calendar icon.
	 */
	public void datePickerDialog() {
		Calendar c = Calendar.getInstance();
		if (dayMillis != 0) {
			c.setTimeInMillis(dayMillis);
		}
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// clear() zeroes the time fields, so the picked day starts at 00:00 local, like
				// startOfDay.
				picked.clear();
				picked.set(year, monthOfYear, dayOfMonth);
				showDay(picked.getTimeInMillis());
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Shows the day at once with what the database holds, then fills it and reloads the list.
	 */
	private void showDay(final long day) {
		dayMillis = day;
		// The day is stored first, so it is saved with the state even when nothing can be shown
		// now.
		if (clubId == null || !isAdded()) {
			return;
		}
		// The date picker and the fill callback can run after the state was saved, where commit()
		// would throw.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.grouplesson_container, GroupLessonDayFragment.newInstance(clubId, day),
						DAY_FRAGMENT_TAG).commitAllowingStateLoss();

		fillDays(day, 1, new Runnable() {
			public void run() {
				refreshDay(day);
			}
		});
	}

	/**
	 * Restarts the day fragment's loader (the provider sends no change notifications), but only
	 * while it still shows this day.
	 */
	private void refreshDay(long day) {
		Fragment child = getChildFragmentManager().findFragmentByTag(DAY_FRAGMENT_TAG);
		// Skips a lesson view (execname argument) and any other day, so a late fill never
		// overwrites what the user moved to.
		if (child instanceof GroupLessonDayFragment && child.getView() != null
				&& child.getArguments().getString("execname") == null
				&& child.getArguments().getLong("date") == day) {
			((GroupLessonDayFragment) child).updateCursor(clubId, day);
		}
	}

	/**
	 * Shows every stored session of one lesson.
	 */
	private void showLesson(String title) {
		if (!isAdded()) {
			return;
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.grouplesson_container, GroupLessonDayFragment.newInstance(clubId, title),
						DAY_FRAGMENT_TAG).commitAllowingStateLoss();
	}

	/**
	 * Fills the coming week, then lists the club's lesson names; a chosen name opens its sessions.
	 */
	private void showLessonsList() {
		if (clubId == null) {
			return;
		}
		// Stays disabled until the fill ends, so a second tap can't start a second fill and
		// dialog.
		lessonsButton.setEnabled(false);
		// E.g. a Monday fills Monday to Sunday, one server call per uncached day.
		fillDays(dayMillis, LIST_DAYS, new Runnable() {
			public void run() {
				lessonsButton.setEnabled(true);

				GroupLessonsListDialog dialog = new GroupLessonsListDialog();
				Bundle b = new Bundle();
				b.putStringArrayList(GroupLessonsListDialog.GROUP_LESSON_LIST, readLessonTitles());
				dialog.setArguments(b);
				// The dialog reports to its listener on every dismissal, so it is set before show.
				dialog.setDialogDismissedListener(new GroupLessonsListDialog.DialogDismissed() {
					@Override
					public void onDialogDismissed(String item) {
						if (item != null) {
							showLesson(item);
						}
					}
				});
				// show() throws if the fill ends after the state was saved; the list is then
				// skipped.
				try {
					dialog.show(getFragmentManager(), GroupLessonsListDialog.TAG);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The distinct lesson names stored for the club, alphabetically.
	 */
	private ArrayList<String> readLessonTitles() {
		// The query already sorts by title; the set keeps that order and drops repeats from
		// lessons held on several days.
		LinkedHashSet<String> titles = new LinkedHashSet<String>();
		Cursor cursor = getActivity().getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, new String[] { "title" }, "club_id = ?",
				new String[] { clubId }, "title ASC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					if (cursor.getString(0) != null) {
						titles.add(cursor.getString(0));
					}
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<String>(titles);
	}

	/**
	 * The stored nearest club id, else the club id of the first row in the clubs table; null when
	 * there are no clubs.
	 */
	private String findClubId() {
		String id = ((BasicFitApplication) getActivity().getApplication()).getSharedPreferencesManager()
				.readNearestClubId();
		if (id != null) {
			return id;
		}
		// _id order makes the fallback the same first stored club each time.
		Cursor cursor = getActivity().getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS,
				new String[] { "clubid" }, null, null, "_id ASC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					id = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * On a worker thread, fills the given number of days from firstDay (milliseconds, 00:00 local),
	 * then runs onDone on the UI thread if this page is still shown.
	 */
	private void fillDays(final long firstDay, final int days, final Runnable onDone) {
		// Read on the UI thread while attached, since getActivity() can be null by the time the
		// worker runs.
		final Context context = getActivity().getApplicationContext();
		final NetworkManager manager = ((BasicFitApplication) getActivity().getApplication()).getNetworkManager();
		final String club = clubId;

		new Thread(new Runnable() {
			public void run() {
				// &= still calls fillDay for every day; one failure makes the whole fill report
				// failure.
				boolean allFilled = true;
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(firstDay);
				for (int i = 0; i < days; i++) {
					// The cache and the server take the day's start in unix seconds.
					allFilled &= fillDay(context, manager, club, c.getTimeInMillis() / 1000L);
					// Steps by calendar day, so across a DST change the next start is still 00:00
					// local, 23 or 25 hours later.
					c.add(Calendar.DAY_OF_MONTH, 1);
				}

				final boolean filled = allFilled;
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again here, since the page can be removed between the post and
						// the run.
						if (!isAdded()) {
							return;
						}
						if (!filled) {
							Toast.makeText(getActivity(), "De groepslessen konden niet worden geladen",
									Toast.LENGTH_SHORT).show();
						}
						onDone.run();
					}
				});
			}
		}).start();
	}

	/**
	 * Fetches and stores one club's lessons of the day starting at startSeconds unless that day is
	 * cached already. Returns false when the server could not be read.
	 */
	private static boolean fillDay(Context context, NetworkManager manager, String club, long startSeconds) {
		// Held from the cache check to the cache write, so two fills can't both see the day as
		// uncached.
		synchronized (FILL_LOCK) {
			CachedGroupLessonsDatasource cache = new CachedGroupLessonsDatasource(context);
			try {
				cache.openDB();
				// Any cache row for this club and day counts as filled, whatever its retrieved_at.
				if (cache.getSavedCachedRequest(club, startSeconds) != null) {
					return true;
				}

				ArrayList<GroupLesson> lessons = manager.getGroupLessons(context, club, startSeconds);
				// null means the server could not be read. An empty list is a day without lessons
				// and is cached.
				if (lessons == null) {
					return false;
				}

				GroupLessonsDataSource store = new GroupLessonsDataSource(context);
				store.open();
				try {
					for (GroupLesson lesson : lessons) {
						store.storeDataToDatabaseByLesson(context, lesson, club);
					}
				} finally {
					store.close();
				}

				// Written only after every lesson is stored, so a failed store leaves the day
				// uncached, to be fetched again.
				CachedGroupLesson request = new CachedGroupLesson();
				request.setClub_id(club);
				request.setStarttime(startSeconds);
				request.setRetrieved_at(System.currentTimeMillis() / 1000L);
				cache.createCachedRequest(request);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				cache.close();
			}
		}
	}

	/**
	 * 00:00 local time of the day holding millis.
	 */
	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// E.g. 14:35:20.500 becomes 00:00:00.000 of the same local day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
