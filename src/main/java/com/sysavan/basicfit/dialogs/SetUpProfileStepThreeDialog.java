/*
 * Shows the three focus options as rows inflated from one layout, each with a title and a
 * description picked by the stored gender. The selection starts from the stored value, changes
 * through click listeners that keep exactly one row checked, and is held in chosenOption. Accept
 * saves the selection and opens step four, while the back button reopens step two without saving.
 * Both paths show the next dialog before dismissing this one.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.utils.WorkoutConstants;

import java.util.ArrayList;

/**
 * Third profile step: lets the user pick one of three focus options. It stores the choice as
 * "profile_focus" and passes it to step four. Like step one, it takes its activity from the host
 * when the dialog is created.
 */
public class SetUpProfileStepThreeDialog extends DialogFragment {

    public static final String TEXT = "text";
    public HomeActivity activity;
    /**
     * With step 3, the back label formats step - 1, which is 2, and the header and accept button
     * format step + 1, which is 4.
     */
    private int step = 3;
    private int totalSteps = 4;



    private RadioButton option1;
    private RadioButton option2;
    private RadioButton option3;

    /**
     * The selected focus constant. It is read from preferences when the dialog is built and
     * written back only on accept.
     */
    private int chosenOption;



    private String fbFirstName;
    private String fbLastName = null;
    private int fbAge = 0;
    private String text;

    /**
     * Parallel lists indexed by row: entry 0 belongs with the shape focus, 1 with balance and 2
     * with performance.
     */
    private ArrayList<String> exerciseTitles = new ArrayList<String>();
    private ArrayList<String> exerciseDescMale = new ArrayList<String>();
    private ArrayList<String> exerciseDescFemale = new ArrayList<String>();
    private boolean gender = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null)
            text = b.getString(TEXT);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host, also when the system recreates this dialog without the caller setting it.
        activity = (HomeActivity) getActivity();
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeNoFull);
        dialog.setContentView(R.layout.dialog_profile_step3);

        // If no focus is stored yet, the shape option is the default.
        chosenOption = PreferenceManager.getDefaultSharedPreferences(activity).getInt("profile_focus",WorkoutConstants.FOCUS_SHAPE);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
        TextView closeText = (TextView) dialog.findViewById(R.id.close_text);
        TextView stepOfText = (TextView) dialog.findViewById(R.id.step_x_of_x);

        TextView title = (TextView) dialog.findViewById(R.id.profile_step_3_title);


        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf");
        title.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/DIN-Black.otf");
        closeText.setTypeface(tf);
        closeText.setText(String.format(activity.getString(R.string.back_to_step_x), step - 1));
        closeText.getPaint().setAntiAlias(true);
        closeText.getPaint().setSubpixelText(true);

        stepOfText.setTypeface(tf);
        stepOfText.setText(String.format(activity.getString(R.string.step_x_of_x), step + 1));
        stepOfText.getPaint().setAntiAlias(true);
        stepOfText.getPaint().setSubpixelText(true);

        // The close icon is replaced by a back arrow and acts as a back button.
        closeButton.setImageResource(R.drawable.back);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back reopens step two, stores it on the host as step one does, and makes it
                // non-cancelable after showing it; the focus choice is not saved.
                SetupProfileStepTwoDialog newFragment = SetupProfileStepTwoDialog.newInstance(activity);
                activity.setupprofilestep2 = newFragment;
                newFragment.show(getFragmentManager(), "dialog");
                newFragment.setCancelable(false);
                dismiss();
            }
        });
        title.getPaint().setAntiAlias(true);
        title.getPaint().setSubpixelText(true);
        closeText.getPaint().setAntiAlias(true);
        closeText.getPaint().setSubpixelText(true);
        stepOfText.getPaint().setAntiAlias(true);
        stepOfText.getPaint().setSubpixelText(true);

        // Titles and both description lists must keep the same order as the switch cases below,
        // because the loop reads all three by index.
        exerciseTitles.add(getActivity().getResources().getString(R.string.profile_step3_loseweight));
        exerciseTitles.add(getActivity().getResources().getString(R.string.profile_step3_balance));
        exerciseTitles.add(getActivity().getResources().getString(R.string.profile_step3_performance));

        exerciseDescMale.add(getActivity().getResources().getString(R.string.profile_step3_loseweight_maletext));
        exerciseDescMale.add(getActivity().getResources().getString(R.string.profile_step3_balance_maletext));
        exerciseDescMale.add(getActivity().getResources().getString(R.string.profile_step3_performance_maletext));

        exerciseDescFemale.add(getActivity().getResources().getString(R.string.profile_step3_loseweight_femaletext));
        exerciseDescFemale.add(getActivity().getResources().getString(R.string.profile_step3_balance_femaletext));
        exerciseDescFemale.add(getActivity().getResources().getString(R.string.profile_step3_performance_femaletext));

        Button acceptButton = (Button) dialog.findViewById(R.id.restore_password_dismissButton);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf");
        acceptButton.setTypeface(tf);

        acceptButton.setText(String.format(activity.getString(R.string.profile_go_button), step + 1));

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Saves the choice before step four opens, and also passes it to step four in
                    // its arguments under the same key.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    edit.putInt("profile_focus", chosenOption).commit();

                    SetUpProfileStepFourDialog newFragment = new SetUpProfileStepFourDialog();
                    // Step four receives the host through its public field.
                    newFragment.activity = activity;
                    Bundle argsBundle = new Bundle();
                    argsBundle.putInt("profile_focus", chosenOption);
                    newFragment.setArguments(argsBundle);
                    newFragment.show(getFragmentManager(), "dialog");
                    newFragment.setCancelable(false);
                    dismiss();
                }catch(Exception e){e.printStackTrace();}
            }
        });


        TextView sorryMessage = (TextView) dialog.findViewById(R.id.makePhotoTextview);
        sorryMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        sorryMessage.getPaint().setAntiAlias(true);
        sorryMessage.getPaint().setSubpixelText(true);

        LinearLayout exerciseContainer = (LinearLayout)dialog.findViewById(R.id.profile_step_3_exerciseContainer);
        // Gender 0 selects the male descriptions and any other value the female ones, matching the
        // coding step one stores.
        int gen = PreferenceManager.getDefaultSharedPreferences(activity).getInt("profile_gender", 0);

        // Builds one row per option; x selects the title, the description and which option field
        // the row's radio button goes into.
        for( int x = 0 ; x <3 ; x++){
            LayoutInflater inflater = LayoutInflater.from(activity);

            // Inflated without a parent, then added to the container at the end of each pass.
            View exercise = inflater.inflate(R.layout.dialog_profile_step3_exercise, null);

            TextView exerciseTitle = (TextView)exercise.findViewById(R.id.profile_step_3_exerciseTitle);
            TextView exerciseDescription = (TextView)exercise.findViewById(R.id.profile_step_3_exerciseDescription);
            ImageView exerciseImage = (ImageView)exercise.findViewById(R.id.profile_step_3_exerciseIcon);
            tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/frutiger_lt_std_extra_black_condensed.ttf");
            exerciseTitle.setTypeface(tf);

            tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/frutiger_lt_std_roman.ttf");
            exerciseDescription.setTypeface(tf);
            exerciseDescription.getPaint().setAntiAlias(true);
            exerciseDescription.getPaint().setSubpixelText(true);

            exerciseTitle.getPaint().setAntiAlias(true);
            exerciseTitle.getPaint().setSubpixelText(true);
            exerciseTitle.setText(exerciseTitles.get(x));
            if(gen == 0)
                exerciseDescription.setText(exerciseDescMale.get(x));
            else
                exerciseDescription.setText(exerciseDescFemale.get(x));

            // Each radio button sits in its own inflated row, so no group keeps them exclusive,
            // and each listener unchecks the other two itself. The listeners use option2 and
            // option3, which are set in later passes, so all three are assigned before any click
            // can happen.
            switch(x){
                // Row 0 keeps the icon from the row layout.
                case 0:
                    option1 = (RadioButton)exercise.findViewById(R.id.profile_step3_exercise_option);
                    if(chosenOption == WorkoutConstants.FOCUS_SHAPE)
                        option1.setChecked(true);

                    option1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            option1.setChecked(true);
                            option2.setChecked(false);
                            option3.setChecked(false);
                            chosenOption = WorkoutConstants.FOCUS_SHAPE;
                        }
                    });
                break;
                case 1:
                    exerciseImage.setImageResource(R.drawable.icon_balance);

                   option2 = (RadioButton)exercise.findViewById(R.id.profile_step3_exercise_option);
                    if(chosenOption == WorkoutConstants.FOCUS_BALANCE)
                        option2.setChecked(true);

                    option2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            option1.setChecked(false);
                            option2.setChecked(true);
                            option3.setChecked(false);
                            chosenOption = WorkoutConstants.FOCUS_BALANCE;
                        }
                    });
                break;
                case 2:
                    exerciseImage.setImageResource(R.drawable.icon_performance);

                    option3 = (RadioButton)exercise.findViewById(R.id.profile_step3_exercise_option);
                    if(chosenOption == WorkoutConstants.FOCUS_PERFORMANCE)
                        option3.setChecked(true);

                    option3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            option1.setChecked(false);
                            option2.setChecked(false);
                            option3.setChecked(true);
                            chosenOption = WorkoutConstants.FOCUS_PERFORMANCE;
                        }
                    });
                break;
            }

            // A chosenOption of 0 also checks the first option. option1 is set in the first pass,
            // so this check never reads an unset field.
            if(chosenOption == 0)
                option1.setChecked(true);

            exerciseContainer.addView(exercise);
        }

        // Cancelling keeps nothing, because the choice is only saved on accept.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        return dialog;
    }

}
