/*
 * Home screen showing the last stored message, the user's weight, height and BMI, and buttons that
 * lead to messages, invites, the workout screen and three bottom-panel sections. Its casts require
 * HomeActivity as the host, which also handles the panel clicks. onStart and onStop bracket
 * sessions in three analytics libraries. Several buttons first record a destination under the
 * preference key "to" through setAfterwards. When no goals are stored, the start-training button
 * shows a NoProfileDialog. After onSaveInstanceState that dialog waits for onResume, and its
 * callback is forwarded to the listener the owner sets.
 */
package com.sysavan.basicfit.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFriendsActivity;
import com.sysavan.basicfit.activities.MessagesActivity;
import com.sysavan.basicfit.dialogs.NoProfileDialog;
import com.sysavan.basicfit.entities.Goals;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

public class HomeFragment extends Fragment {

    /**
     * Also used as the fragment-manager tag of the NoProfileDialog.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    private TextView weightValue;
    private TextView heightValue;
    private TextView bmiValue;
    private TextView messageFrame;
    /**
     * Editor on the default shared preferences, used only by setAfterwards.
     */
    private SharedPreferences.Editor editor;
    private TextView groupLessonButtonText;
    private TextView freewhellButtonText;
    private TextView workoutMonthButtonText;
    private RelativeLayout viewGroupLessons;
    private RelativeLayout viewFreeWheel;
    private RelativeLayout viewWorkoutMonth;
    private Button startTrainingButton;
    private Button inviteFriendsButton;
    private TextView weightTitle;
    private TextView bmiTitle;
    private TextView heightTitle;
    /**
     * Receives the dialog's rename callback; null until the owner calls
     * setAnotherRenameHomeButtonListener, and the callback is dropped meanwhile.
     */
    private AnotherRenameHomeButtonListener homeButtonListener;
    /**
     * True from onSaveInstanceState until the next onResume; while set, the dialog is not shown
     * directly.
     */
    private boolean inBackgroung = false;
    /**
     * Set when the dialog was requested while inBackgroung; onResume shows the dialog and clears
     * the flag.
     */
    private boolean scheduleForOnResume = false;

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
        try {
            UAirship.shared().getAnalytics().activityStarted(getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        try {
            UAirship.shared().getAnalytics().activityStopped(getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // set the view
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();

        messageFrame = (TextView) view.findViewById(R.id.messageFrame);

        // Load the last message from shared preferences, null == no message.
        String lastMessage = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("LAST_MESSAGE", null);

        // A null from preferences shows as empty text.
        messageFrame.setText(lastMessage);

        messageFrame.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                try {
                    Intent intent = new Intent(getActivity(), MessagesActivity.class);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        startTrainingButton = (Button) view.findViewById(R.id.start_training_button);

        startTrainingButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try {
                    // Without stored goals there is no profile: the workout screen is recorded as
                    // the place to go afterwards, and the user is asked for a profile first.
                    if(((HomeActivity) getActivity()).getSharedPreferencesManager().readGoals() == null){
                        setAfterwards("fragment_workout");
                        // Showing a DialogFragment after onSaveInstanceState commits a fragment
                        // transaction in a state that throws IllegalStateException, so the dialog
                        // is postponed to onResume instead.
                        if(!inBackgroung){
                            showNoProfileDialog();
                        } else {
                            scheduleForOnResume = true;
                        }
                    } else {
                        HomeActivity ha = (HomeActivity) getActivity();
                        // getActivity returns null when the fragment is no longer attached, e.g.
                        // for a click arriving late.
                        if(ha != null){
                            ha.switchFragment("fragment_workout", null);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        inviteFriendsButton = (Button) view.findViewById(R.id.invite_friends_btn);
        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    Intent inviteFriendsIntent = new Intent(getActivity(), InviteFriendsActivity.class);
                    startActivity(inviteFriendsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        View includedView = view.findViewById(R.id.bottom_button_panel);

        // HomeActivity receives the included panel before its child views are looked up and wired
        // below.
        HomeActivity.disableFreeWheelForSpain(getActivity(),includedView);

        groupLessonButtonText = (TextView) includedView.findViewById(R.id.group_lesson_bottom_button);
        viewGroupLessons = (RelativeLayout) includedView.findViewById(R.id.groupLesson_frame);

        viewGroupLessons.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                try {
                    ((HomeActivity) getActivity()).onGrouplessonClicked(null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        freewhellButtonText = (TextView) includedView.findViewById(R.id.freewhell_bottom_button);
        viewFreeWheel = (RelativeLayout) includedView.findViewById(R.id.freewhell_frame);
        viewFreeWheel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try {
                    // commit writes synchronously, so the destination is stored before
                    // HomeActivity handles the click.
                    setAfterwards("fragment_freewheel");
                    ((HomeActivity) getActivity()).onFreeWheelClicked(null);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        workoutMonthButtonText = (TextView) includedView.findViewById(R.id.workoutMonth_bottom_button);
        viewWorkoutMonth = (RelativeLayout) includedView.findViewById(R.id.workoutMonth_frame);
        viewWorkoutMonth.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                try {
                    setAfterwards("fragment_workout_of_the_month");
                    ((HomeActivity) getActivity()).onWorkoutOfTheMonthClicked(null);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        weightValue = (TextView) view.findViewById(R.id.weight_value);
        heightValue = (TextView) view.findViewById(R.id.length_value);
        bmiValue = (TextView) view.findViewById(R.id.bmi_value);

        weightTitle = (TextView) view.findViewById(R.id.weight_title);
        heightTitle = (TextView) view.findViewById(R.id.length_title);
        bmiTitle = (TextView) view.findViewById(R.id.bmi_title);

        // These first figures come from the Goals object, while refreshGoalValues reads the raw
        // "profile_weight" and "profile_length" ints instead.
        Goals userGoals = ((HomeActivity)getActivity()).getSharedPreferencesManager().readGoals();
        if(userGoals != null) {
            weightValue.setText(userGoals.getCurrentKilo() + " KG");
            heightValue.setText(userGoals.getCurrentCM() + " CM");
            double currentBMI = userGoals.getCurrentBMI();
            // BMI is shown rounded to a whole number, e.g. 24.69 becomes 25.
            bmiValue.setText(String.format("%d", (int) Math.round(currentBMI)));
        }

        setCustomTypeFace();
    }

    /**
     * Needs onViewCreated to have run so the value views exist. BMI is weight over height in
     * metres squared: 80 kg and 180 cm give 80 / (1.8 * 1.8) = 24.69, shown as 25.
     */
    public void refreshGoalValues(){
        weightValue.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("profile_weight",0)) + " KG");
        heightValue.setText(String.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("profile_length",0)) + " CM");

        // Centimetres become metres through float division, e.g. 180 becomes 1.8. A missing key
        // gives 0, and the double division then yields NaN or Infinity rather than throwing.
        double heightM = (float)PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("profile_length",0)/100;
        double bmi = (double)PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("profile_weight",0)/(heightM*heightM);

        bmiValue.setText(String.format("%d", (int) Math.round(bmi)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog the start-training click postponed, now that fragment transactions are
        // allowed again.
        if(scheduleForOnResume) {
            scheduleForOnResume = false;
            showNoProfileDialog();
        }
        inBackgroung = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next onResume, the start-training click postpones its dialog.
        inBackgroung = true;
    }

    /**
     * setCancelable(false) keeps back presses and outside taps from dismissing it; failures while
     * showing are caught and only printed.
     */
    private void showNoProfileDialog() {
        try {
            NoProfileDialog dialog = new NoProfileDialog();
            dialog.setCancelable(false);
            dialog.setRenameHomeButtonListener(new NoProfileDialog.RenameHomeButtonListener() {
                @Override
                public void renameHomeButtonListener() {
                    if (homeButtonListener != null) {
                        homeButtonListener.anotherRenameHomeButtonListener();
                    }
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), TAG);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the screen to open later under "to"; remove and put each commit synchronously, so the
     * key ends up holding only the new value, already written when this returns.
     */
    private void setAfterwards(String afterwards_go_to) {
        editor.remove("to").commit();
        editor.putString("to", afterwards_go_to).commit();
    }

    /**
     * Called once from onViewCreated after all views are bound; each line builds its own Typeface
     * from the asset path.
     */
    private void setCustomTypeFace() {
        messageFrame.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
        groupLessonButtonText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        freewhellButtonText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        workoutMonthButtonText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        startTrainingButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        inviteFriendsButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));

        weightValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
        bmiValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
        heightValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));

        weightTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        bmiTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        heightTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
    }

    /**
     * The owner must call this for the dialog's rename callback to reach it.
     */
    public void setAnotherRenameHomeButtonListener(AnotherRenameHomeButtonListener listener){
        homeButtonListener = listener;
    }

    /**
     * Implemented by the owner; called when NoProfileDialog fires its rename callback.
     */
    public interface AnotherRenameHomeButtonListener{
        public void anotherRenameHomeButtonListener();
    }

}
