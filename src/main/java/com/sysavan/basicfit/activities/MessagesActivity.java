/*
 * Binds the rows of the messages provider to a ListView through a SimpleCursorAdapter. A
 * CursorLoader runs the query off the UI thread, sorted by date descending. onLoadFinished hands
 * its cursor to the adapter, and onLoaderReset takes the cursor away again. A view binder formats
 * only the date column; every other mapped column falls through to the adapter's default text
 * binding.
 */
package com.sysavan.basicfit.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.utils.Utils;

/**
 * Lists the messages stored by the loading screen, newest first.
 */
public class MessagesActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * The only loader this activity starts, so any constant id would do.
	 */
	private static final int MESSAGES_LOADER = 1;

	/**
	 * CursorAdapter needs a column named _id, which is why it is queried even though no view shows
	 * it.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "avatarid", "date", "sender",
			"message", "subject", "type" };

	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_activity);

		ListView list = (ListView) findViewById(R.id.messages_listview);
		list.setEmptyView(findViewById(R.id.messages_empty));

		// The adapter starts with no cursor until the loader delivers one. The two arrays pair by
		// position: subject goes to message_subject, sender to message_sender, and so on. Flags 0
		// leaves requerying to the loader.
		adapter = new SimpleCursorAdapter(this, R.layout.message_row, null,
				new String[] { "subject", "sender", "date", "message" },
				new int[] { R.id.message_subject, R.id.message_sender, R.id.message_date,
						R.id.message_text }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Returning false for any other column lets the adapter set that view's text
				// itself.
				if (!"date".equals(cursor.getColumnName(columnIndex))) {
					return false;
				}
				// Dates below 10^11 are taken as unix seconds, larger ones as milliseconds.
				long date = cursor.getLong(columnIndex);
				// For example, a stored 1500000000 is below the limit and becomes 1500000000000
				// ms, while a value already in milliseconds passes unchanged.
				if (date < 100000000000L) {
					date *= 1000L;
				}
				((TextView) view).setText(Utils.convertMillisToDateString(date, "dd-MM-yyyy HH:mm"));
				return true;
			}
		});
		list.setAdapter(adapter);

		findViewById(R.id.messages_button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// On a configuration change this reconnects to the existing loader and its cursor instead
		// of querying again.
		getSupportLoaderManager().initLoader(MESSAGES_LOADER, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, BFHCContentProvider.CONTENT_URI_MESSAGES, PROJECTION, null,
				null, "date DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the previous cursor; the loader owns its cursors and closes
		// them.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
