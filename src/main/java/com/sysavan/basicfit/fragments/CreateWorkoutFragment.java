/*
 * Lets the user build a workout as a drag-sortable list of exercises, reorder rows by long-press
 * dragging, delete them by flinging, then name the result and save it. The list is seeded from a
 * temporary workout held by the application's SharedPreferencesManager. Every reorder or confirmed
 * delete writes the current list back there, so a recreated view shows the same order. Saving
 * stores the list under the typed name and as the current workout, then clears the temporary copy,
 * while static flags on SharedPreferencesManager track whether an unsaved workout is in progress.
 * An inner adapter draws the rows, and it takes the set, repetition and time figures from one
 * WorkoutCalculation read when the view is built.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.sysavan.basicfit.utils.ExpandAnimation;
import com.sysavan.basicfit.utils.Utils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class CreateWorkoutFragment extends Fragment {

    private DragSortListView mDragList;
    /**
     * Exercises in display order. onCreateView replaces this with a copy of the temporary
     * workout's list before the adapter is built, and the drop and remove listeners change it and
     * then persist it.
     */
    private ArrayList<Exercise> exercises = new ArrayList<Exercise>();

    ArrayAdapter<Exercise> adapter;

    private DragSortController mController;

    EditText etNameWorkout;

    /**
     * Read in onCreateView before the adapter exists. The adapter's time field reads it during
     * construction, so it must be set first or construction throws a NullPointerException.
     */
    private WorkoutCalculation workoutCalculation;

    /**
     * Loaded once per view creation and reused by every row the adapter inflates.
     */
    private Typeface fruti_roman;
    private Typeface fruti_extra_con;
    private Typeface fruti_bold;

    /**
     * Marks an unsaved workout as in progress when the fragment resumes with at least one exercise
     * listed; an empty list leaves both static flags as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (exercises.size() > 0) {
            SharedPreferencesManager.isWorkoutSaved = false;
            SharedPreferencesManager.isCreatingWorkout = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_workout, container, false);
        mDragList = (DragSortListView) v.findViewById(R.id.drag_list);

        View footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_list_drag, null, false);
        ImageView btnAdd = (ImageView) footerView.findViewById(R.id.btn_add_workout);
        RelativeLayout layBtnSave = (RelativeLayout) v.findViewById(R.id.lay_save_workout);
        etNameWorkout = (EditText) v.findViewById(R.id.et_save_ex);
        TextView tvSaveWorkout = (TextView) v.findViewById(R.id.tv_save);

        // The fonts must be loaded before the adapter is attached, because getView applies them
        // when it inflates rows.
        fruti_roman = Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf");
        fruti_extra_con = Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf");
        fruti_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_bold.ttf");

        tvSaveWorkout.setTypeface(fruti_bold);

        workoutCalculation = getSharedPreferencesManager().readWorkoutCalculations();

        // The controller serves as both float view manager and touch listener, so it sees the
        // touches that decide whether a row is dragged or flung.
        mController = buildController(mDragList);
        mDragList.setFloatViewManager(mController);
        mDragList.setOnTouchListener(mController);
        mDragList.setDragEnabled(true);
        mDragList.setDropListener(onDrop);
        mDragList.setRemoveListener(onRemove);
        // The add button sits in a list footer, so it scrolls after the last exercise.
        mDragList.addFooterView(footerView);

        // Copying into a new list means later edits do not alter the list held by the stored
        // temporary workout object.
        if (getSharedPreferencesManager().getTempWorkout() != null) {
            exercises = new ArrayList<Exercise>(getSharedPreferencesManager().getTempWorkout().getExercises());
        }

        adapter = new ExerciseDragAdapter(getActivity(), exercises);
        mDragList.setAdapter(adapter);

        // Leaving through the add button counts as saved, so the flag is set first. The fragment
        // tagged fragment_my_workout is then removed, and the back stack is popped up to and
        // including that entry.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferencesManager().isWorkoutSaved = true;
                getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag("fragment_my_workout")).commit();
                getActivity().getSupportFragmentManager()
                .popBackStack("fragment_my_workout", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        layBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty name is rejected; a name made only of spaces passes and is
                // used as the storage key.
                if (etNameWorkout.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter a name for your workout!", Toast.LENGTH_SHORT).show();
                } else {
                    storeWorkout(etNameWorkout.getText().toString());
                    Toast.makeText(getActivity(), "Workout saved!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Clears the in-progress flags and stores the list both under the given name and as the
     * current workout, each as its own Workout built from the same list. It then drops the
     * temporary copy, so a later onCreateView finds no temporary workout to seed from.
     */
    private void storeWorkout(String keyName) {
        SharedPreferencesManager.isWorkoutSaved = true;
        SharedPreferencesManager.isCreatingWorkout = false;

        getSharedPreferencesManager().storeUserWorkout(keyName, new Workout(exercises));
        getSharedPreferencesManager().storeWorkout(new Workout(exercises));

        getSharedPreferencesManager().removeTempWorkout();
    }
    /**
     * Walks from activity to application to manager and returns null if any of them is missing,
     * which happens when the fragment is detached. Callers in this class use the result without a
     * null check, so they must run while the fragment is attached.
     */
    public SharedPreferencesManager getSharedPreferencesManager() {

        // make sure getActivity()/getActivity().getApplication() have not been destroyed:
        Activity act = getActivity();
        if (act != null) {
            BasicFitApplication app = (BasicFitApplication) act.getApplication();
            if (app != null) {
                SharedPreferencesManager manager = app.getSharedPreferencesManager();
                if (manager != null) {
                    return manager;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the dragged exercise from index from to index to and persists the new order as the
     * temporary workout; dropping on the original row does nothing. For [A, B, C], drop(0, 2)
     * removes A, leaving [B, C], then inserts it at 2, giving [B, C, A].
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                Exercise item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
                exercises.remove(item);
                exercises.add(to, item);
                getSharedPreferencesManager().storeTempWorkout(new Workout(exercises));
            }
        }
    };

    /**
     * Decides how gestures act on rows. A drag starts only from the view with id dragview after a
     * long press, sorting and removal are both enabled, and a fling removes a row.
     */
    public DragSortController buildController(DragSortListView dslv) {
        MyDSController controller = new MyDSController(dslv);

        controller.setDragHandleId(R.id.dragview);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        return controller;
    }
    /**
     * A fling only asks for confirmation here. Yes deletes the exercise at which, refreshes the
     * list, selects the row above and persists the list; No just refreshes the adapter with the
     * list unchanged. Deleting the first row selects -1.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(final int which) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.popup_delete_exercise));
            builder.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    exercises.remove(which);
                    adapter.notifyDataSetChanged();
                    mDragList.setSelection(which - 1);
                    getSharedPreferencesManager().storeTempWorkout(new Workout(exercises));

                }});
            builder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    adapter.notifyDataSetChanged();
                }});
            builder.show();
        }
    };

        /**
         * Binds each Exercise to a workout_row view through a cached holder. Every row shows the
         * same sets, repetitions and time from the fragment's WorkoutCalculation, plus its own
         * title, move-type start icon, image and focus text.
         */
        private class ExerciseDragAdapter extends ArrayAdapter<Exercise> {

        private Context ctx;
        private ArrayList<Exercise> mExercises;
        /**
         * Computed once per adapter as repetitions times 4 times sets, so it is the same for every
         * row and changes only when a new adapter is built. With 10 repetitions and 3 sets, the
         * formatter receives 120.
         */
        private String time = Utils.formatExerciseTimeToMinutes(workoutCalculation.getRepetitions() * 4 * workoutCalculation.getCurrentSets());

        public ExerciseDragAdapter(Context context, ArrayList<Exercise> objects) {

            super(context, 0, objects);
            ctx = context;
            mExercises = objects;
        }

        private class WorkoutHolder {
            TextView title;
            ImageView startButton;
            ImageView exerciseIcon;
            TextView repeatsText;
            TextView repeatsAmount;
            TextView setsText;
            TextView setsAmount;
            TextView timeAmount;
            TextView timeTitle;
            TextView exerciseDesc;
            RelativeLayout iconHolder;
        }

        /**
         * Inflates and styles a row only when no recycled view is given, and caches its views in a
         * WorkoutHolder tag. Recycled rows reuse that holder and only get their content and
         * listeners rebound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WorkoutHolder holder;
            if (convertView == null) {
                convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_row, parent, false);
                holder = new WorkoutHolder();
                holder.title = (TextView) convertView.findViewById(R.id.workout_exercise_title);
                holder.title.getPaint().setSubpixelText(true);
                holder.title.setTypeface(fruti_extra_con);
                holder.startButton = (ImageView) convertView.findViewById(R.id.workout_exercise_start);
                holder.exerciseIcon = (ImageView) convertView.findViewById(R.id.workout_exercise_icon);
                holder.repeatsAmount = (TextView) convertView.findViewById(R.id.workout_exercise_repeats_amount);
                holder.repeatsAmount.setTypeface(fruti_bold);
                holder.repeatsAmount.getPaint().setSubpixelText(true);
                holder.setsAmount = (TextView) convertView.findViewById(R.id.workout_exercise_sets_amount);
                holder.setsAmount.setTypeface(fruti_bold);
                holder.setsAmount.getPaint().setSubpixelText(true);
                holder.timeAmount = (TextView) convertView.findViewById(R.id.workout_exercise_time_amount);
                holder.timeAmount.setTypeface(fruti_bold);
                holder.timeAmount.getPaint().setSubpixelText(true);
                holder.timeTitle = (TextView) convertView.findViewById(R.id.workout_exercise_time);
                holder.timeTitle.setTypeface(fruti_extra_con);
                holder.timeTitle.getPaint().setSubpixelText(true);
                holder.repeatsText = (TextView) convertView.findViewById(R.id.workout_exercise_repeats);
                holder.repeatsText.setTypeface(fruti_extra_con);
                holder.repeatsText.getPaint().setSubpixelText(true);
                holder.setsText = (TextView) convertView.findViewById(R.id.workout_exercise_sets);
                holder.setsText.setTypeface(fruti_extra_con);
                holder.setsText.getPaint().setSubpixelText(true);
                holder.exerciseDesc = (TextView) convertView.findViewById(R.id.workout_row_desc);
                holder.exerciseDesc.setTypeface(fruti_roman);
                holder.exerciseDesc.getPaint().setSubpixelText(true);
                holder.exerciseDesc.getPaint().setAntiAlias(true);
                holder.iconHolder = (RelativeLayout) convertView.findViewById(R.id.iconHolder);
                convertView.setTag(holder);
            } else {
                holder = (WorkoutHolder) convertView.getTag();
            }
            // Both branches set a colour because rows are recycled. A done exercise gets the
            // granite background and any other is reset to transparent; without the reset, a
            // reused row would keep the previous colour.
            if (exercises.get(position).getDone()) {
                LinearLayout dragBack = (LinearLayout) convertView.findViewById(R.id.dragview);
                dragBack.setBackgroundColor(getResources().getColor(R.color.granite));
            } else {
                LinearLayout dragBack = (LinearLayout) convertView.findViewById(R.id.dragview);
                dragBack.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            holder.title.setText(mExercises.get(position).getTitle());
            holder.setsAmount.setText(String.valueOf(workoutCalculation.getCurrentSets()));
            holder.timeAmount.setText(time);
            // Matching against each move type's string ignores case, and a move that matches none
            // falls back to the squat button.
            if (mExercises.get(position).getMove().equalsIgnoreCase(Exercise.ExerciseMoveType.PUSH.getMoveType())) {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_push));
            } else if (mExercises.get(position).getMove().equalsIgnoreCase(Exercise.ExerciseMoveType.BEND.getMoveType())) {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_bend));
            } else if (mExercises.get(position).getMove().equalsIgnoreCase(Exercise.ExerciseMoveType.LUNGE.getMoveType())) {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_lunge));
            } else if (mExercises.get(position).getMove().equalsIgnoreCase(Exercise.ExerciseMoveType.PULL.getMoveType())) {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_pull));
            } else if (mExercises.get(position).getMove().equalsIgnoreCase(Exercise.ExerciseMoveType.SQUAT.getMoveType())) {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_squat));
            } else if (mExercises.get(position).getMove().equalsIgnoreCase(Exercise.ExerciseMoveType.TWIST.getMoveType())) {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_twist));
            } else {
                holder.startButton.setImageDrawable(ctx.getResources().getDrawable(R.drawable.btn_start_squat));
            }
            // The image is loaded on every bind, recycled rows included, from a file named by the
            // exercise's first image name plus .jpeg.
            holder.exerciseIcon.setImageBitmap(BitmapUtils.getScaledBitmapFromFile(getActivity(), mExercises.get(position).getImage1() + ".jpeg", 4));
            holder.exerciseDesc.setText(Html.fromHtml(mExercises.get(position).getFocus()));
            holder.exerciseDesc.getPaint().setSubpixelText(true);
            holder.exerciseDesc.getPaint().setAntiAlias(true);

            // The position is stored on the button so that the listener below reads, at click
            // time, which row it belongs to.
            holder.startButton.setTag(position);

            // Looks up the description container under the clicked icon's grandparent view and
            // makes it visible before the expand animation runs.
            holder.iconHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View toolbar = ((View) v.getParent().getParent()).findViewById(R.id.workout_desc_container);
                    ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.startAnimation(expandAni);
                }
            });

            // Counts a workout start, then opens the training screen with all exercises in their
            // current order and the tapped position as flowcounter. The cast requires the host
            // activity to be a HomeActivity.
            holder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    int pos = (Integer) v.getTag();
                    int counter = ((HomeActivity) getActivity()).getSharedPreferencesManager().readWorkoutCounter();

                    ((HomeActivity) getActivity()).getSharedPreferencesManager().storeWorkoutCounter(counter+1);
                    Intent trainingIntent = new Intent(getActivity(), TrainingActivityNew.class);
                    trainingIntent.putExtra("workout", new Workout(exercises));
                    trainingIntent.putExtra("load_fragment", "fragment_create_workout");
                    trainingIntent.putExtra("flowcounter", pos);
                    startActivity(trainingIntent);

                }
            });

            // Repetitions come from the same calculation as sets, so every row shows identical
            // values.
            holder.repeatsAmount.setText(String.valueOf(workoutCalculation.getRepetitions()));

                return convertView;
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was given, so the list shows no rows instead of failing.
            return mExercises != null ? mExercises.size() : 0;
        }

    }

    /**
     * Limits where a drag may begin. The start position comes from the drag handle hit test, and
     * the handle id is set here as well, so the limit holds even without the builder's setting.
     */
    private class MyDSController extends DragSortController {
        DragSortListView mDslv;

        public MyDSController(DragSortListView dslv) {
            super(dslv);
            setDragHandleId(R.id.dragview);
            mDslv = dslv;
        }

        /**
         * Uses the base hit test for the dragview handle and turns the result into MISS when the
         * touch x is at or beyond the list's width. On a list 480 wide, an x of 480 is a miss and
         * 479 is not.
         */
        @Override
        public int startDragPosition(MotionEvent ev) {
            int res = super.dragHandleHitPosition(ev);
            int width = mDslv.getWidth();
            if ((int) ev.getX() >= width) {
                res = DragSortController.MISS;
            }
            return res;
        }

        /**
         * Replaces the base cleanup with a no-op, so nothing is done to the float view when a drag
         * ends.
         */
        @Override
        public void onDestroyFloatView(View floatView) {
            // do nothing
        }
    }
}
