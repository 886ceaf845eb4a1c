/*
 * Lists a club's group lessons either for one day or, when built with a lesson name, every
 * occurrence of that lesson; the factory used decides which. onCreateView reads the arguments and
 * starts one of two CursorLoaders on the group-lessons content provider. onLoadFinished gives the
 * result to the inner CursorAdapter and copies each row's description into a list indexed by row
 * position, which the item click passes to a details dialog. updateCursor lets a parent reload
 * another club and day in place. The calendar icon asks the fragment tagged "fragment_grouplesson"
 * to open its date picker.
 */
package com.sysavan.basicfit.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.dialogs.GroupLessonsDetailsDialog;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class GroupLessonDayFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids, restarted on this fragment's LoaderManager; onCreateLoader and onLoadFinished
     * branch on them.
     */
    private static final int LESSON_LOADER = 101;
    private static final int SPECIFIC_LESSON_LOADER = 102;
    private GroupLessonsAdapter adapter;
    private String clubID;
    private TextView fragText;
    /**
     * Day to list, in milliseconds; stays 0 when the name factory built the fragment, because
     * Bundle.getLong defaults to 0.
     */
    private long date;
    private ImageView datePickerButton;
    /**
     * Description of each loaded row in cursor order, so index n matches list position n for the
     * click handler.
     */
    ArrayList<String> lessonsDescription = new ArrayList<String>();
    /**
     * null selects day mode; a non-null value selects name mode in onCreateView, onCreateLoader
     * and bindView.
     */
    private String exerciseName = null;
    private Cursor groupLessons;

    /**
     * Day-mode factory: no "execname" is stored, so exerciseName reads back as null.
     */
    public static GroupLessonDayFragment newInstance(String clubid, long date)
    {
        GroupLessonDayFragment frag = new GroupLessonDayFragment();
        Bundle bun = new Bundle();
        bun.putString("clubid", clubid);
        bun.putLong("date", date);
        frag.setArguments(bun);

        return frag;
    }

    /**
     * Name-mode factory: no "date" is stored, so the header later shows this name instead of a
     * date.
     */
    public static GroupLessonDayFragment newInstance(String clubid, String name)
    {
        GroupLessonDayFragment frag = new GroupLessonDayFragment();
        Bundle bun = new Bundle();
        bun.putString("clubid", clubid);
        bun.putString("execname", name);
        frag.setArguments(bun);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grouplesson_day, container, false);
        // Arguments are read here rather than in onCreate, so each view re-creation resets the
        // fields from the factory bundle.
        Bundle bun = getArguments();
        clubID = bun.getString("clubid");
        date = bun.getLong("date");
        exerciseName = bun.getString("execname");

        ListView list = (ListView)v.findViewById(R.id.current_lessons_listview);
        // Starts without a cursor; rows appear once onLoadFinished swaps in the query result.
        adapter = new GroupLessonsAdapter(getActivity(), null);
        list.setAdapter(adapter);

        TextView dateText = (TextView)v.findViewById(R.id.lesson_date);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        // This local shadows the date field; it only formats the header text, such as the weekday
        // followed by day and month.
        String date = Utils.convertMillisToDateString(c.getTimeInMillis(), "EEEE dd MMMM");
        if(exerciseName == null){
            dateText.setText(date);
        }else{
            dateText.setText(exerciseName);
        }


        if(exerciseName == null){
            // restartLoader discards any existing loader with the same id, so a recreated view
            // always runs a fresh query with the current fields.
            getLoaderManager().restartLoader(LESSON_LOADER, null, this);
        } else {
            getLoaderManager().restartLoader(SPECIFIC_LESSON_LOADER, null, this);
        }

        dateText.getPaint().setSubpixelText(true);
        dateText.getPaint().setAntiAlias(true);

        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Bundle b = new Bundle();
                // Position indexes lessonsDescription, which onLoadFinished fills in the same row
                // order as the adapter's cursor.
                b.putString("lessonDescription", lessonsDescription.get(position));
                GroupLessonsDetailsDialog dialog = new GroupLessonsDetailsDialog();
                dialog.setArguments(b);
                dialog.show(getActivity().getSupportFragmentManager(), "TAG_FRAGMENT_LESSONDETAILS");
            }
        } );

        datePickerButton = (ImageView)v.findViewById(R.id.calendar_icon);
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no fragment has that tag, findFragmentByTag returns null, and the
                    // resulting exception is caught and only printed, as is a failed cast.
                    GroupLessonFragmentNew frag = (GroupLessonFragmentNew)getActivity().getSupportFragmentManager().findFragmentByTag("fragment_grouplesson");
                    frag.datePickerDialog(); // Show the date picker.
                } catch (Exception exc){
                    exc.printStackTrace();
                }
            }
        });

        return v;
    }

    /**
     * Fields must be set before restartLoader, because onCreateLoader reads them to build the day
     * query.
     */
    public void updateCursor(String clubid, long date)
    {
        // Save info to the class.
        clubID = clubid;
        this.date = date;
        getLoaderManager().restartLoader(LESSON_LOADER, null, this);
    }

    /**
     * Day query: the bounds are the day's 00:00:01 and 23:59:59, turned by Utils from a dd-MM-yyyy
     * string into Unix timestamps, and both comparisons are strict. The projection order title,
     * start, description fixes the column indices 0 to 2 that onLoadFinished and bindView read.
     */
    private CursorLoader getGroupLessonsLoader() {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);

        // Create the loader and return it.
        return new CursorLoader(getActivity(), BFHCContentProvider.CONTENT_URI_GROUP_LESSONS,
                new String[]{"title", "start", "description", "_id"},
                "start > ? AND start < ? AND club_id = ?", // WHERE
                new String[]{
                        Utils.convertDateToUnixTimestamp("00:00:01",Utils.convertMillisToDateString(c.getTimeInMillis(), "dd-MM-yyyy")),
                        Utils.convertDateToUnixTimestamp("23:59:59",Utils.convertMillisToDateString(c.getTimeInMillis(), "dd-MM-yyyy")), clubID
                } ,// Values for the "where" clause.
                "start ASC, title ASC");
    }

    /**
     * Name query: every lesson of this club whose title equals the name, with no sort order, so
     * the provider decides row order.
     */
    private CursorLoader getSpecificGroupLessonsLoader(String where) {

        // Create the loader and return it.
        return new CursorLoader(getActivity(), BFHCContentProvider.CONTENT_URI_GROUP_LESSONS,
                new String[]{"title", "start", "description", "_id"},
                "title = ? AND club_id = ?", //WHERE
                new String[]{where, clubID} ,// Values for the "where" clause.
                null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for an id other than the two loader constants.
        CursorLoader cl = null;
        switch (id){
            case LESSON_LOADER:
               cl = getGroupLessonsLoader();
                break;

            case SPECIFIC_LESSON_LOADER:
                cl = getSpecificGroupLessonsLoader(exerciseName);
                break;
        }
        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            if(loader.getId() == LESSON_LOADER)
                Log.e("Lesson Loader", "Lesson Loader klaar met laden. "+cursor.getCount()+" rows.");

            // CursorAdapter.changeCursor also closes the cursor it held before.
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
        else {
            // A null cursor reaches the adapter only for the name loader, which empties the list;
            // a null day result leaves the previous rows shown.
            if (loader.getId() == SPECIFIC_LESSON_LOADER) {
                Log.e("Specific Lesson Loader", "Specific Lesson Loader klaar met laden van lessoen voor "+exerciseName+". 0 rows.");

                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        }
        if(cursor != null){
            // Cleared first so the list stays aligned with the new cursor; column 2 is the
            // description.
            lessonsDescription.clear();

            while(cursor.moveToNext()){
                lessonsDescription.add(cursor.getString(2));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Day mode shows each title with its HH:mm time. In name mode all rows share one title, so the
     * time view gets the date and the title view gets the HH:mm time.
     */
    private class GroupLessonsAdapter extends CursorAdapter {

        public GroupLessonsAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // Filled in bindView()
            return LayoutInflater.from(context).inflate(R.layout.grouplesson_frame, null, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // Put the lesson in the cursor in the view.
            try {
                TextView exerciseTime = (TextView)view.findViewById(R.id.exercise_time);
                TextView exerciseTitle = (TextView)view.findViewById(R.id.exercise_title);
                exerciseTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_bold_condensed.ttf"));
                exerciseTitle.getPaint().setSubpixelText(true);
                exerciseTime.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
                exerciseTime.getPaint().setSubpixelText(true);

                if(exerciseName == null){
                    exerciseTitle.setText(cursor.getString(0));

                    // The start column holds seconds; multiplying by 1000 gives milliseconds, e.g.
                    // "1400000000" becomes 1400000000000.
                    String time = Utils.convertMillisToDateString(Long.parseLong(cursor.getString(1))*1000, "HH:mm");
                    exerciseTime.setText(time);
                }else{
                    String date = Utils.convertMillisToDateString(Long.parseLong(cursor.getString(1))*1000, "dd-MM-yy");
                    exerciseTime.setText(date);
                    date = Utils.convertMillisToDateString(Long.parseLong(cursor.getString(1))*1000, "HH:mm");
                    exerciseTitle.setText(date);
                }
            }catch(Exception exc){
                // A failure on a row, such as a non-numeric start, is printed and leaves that
                // row's views set only as far as they got.
                exc.printStackTrace();
            }
        }
    }
}
