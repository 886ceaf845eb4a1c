/*
 * Shows the first profile form, fills it from the default shared preferences and, on accept,
 * checks the fields and stores them before moving on to the step two dialog. onCreateDialog builds
 * the views through three setup methods and then calls getProfileData, which writes stored values
 * into those views, so that call has to come after them. checkData reads the same views back and
 * stops at the first empty field with a FillAllFieldsDialog. Otherwise it writes six profile keys,
 * which getProfileData reads the next time the form opens. The host activity keeps the step two
 * dialog it opens in its setupprofilestep2 field.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.fragments.HomeFragmentNew;

/**
 * First step of the profile wizard: collects name, age, length, weight and gender, stores them in
 * the default shared preferences and opens step two. onCreateDialog takes activity from the host,
 * because it reads strings and preferences through it.
 */
public class SetUpProfileStepOneDialog extends DialogFragment {

    /**
     * Argument key that onCreate reads into text when arguments are given.
     */
    public static final String TEXT = "text";
    public HomeActivity activity;
    SharedPreferences prefs;
    /**
     * The number shown to the user is step + 1, so with 1 here both the step header and the accept
     * button format 2 into their strings.
     */
    private int step = 1;
    private int totalSteps = 4;

    private TextView firstNameTV;
    private TextView lastNameTV;
    private TextView weightTV;
    private TextView ageTV;
    private TextView lengthTV;

    /**
     * Prefilled by getProfileData and read back by checkData.
     */
    private EditText firstNameET;
    private EditText lastNameET;
    private EditText ageET;
    private EditText lengthET;
    private EditText weightET;

    private RadioButton maleRB;
    private RadioButton femaleRB;

    /**
     * Filled by getProfileData only to decide which fields get prefilled; checkData works with its
     * own locals, not these.
     */
    private String fbFirstName;
    private String fbLastName = null;
    private int fbAge;
    private int length;
    private int weight = 0;
    private String text;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Arguments are optional; without them text stays null.
        Bundle b = getArguments();
        if(b !=null)
            text = b.getString(TEXT);

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host, also when the system recreates this dialog without the caller setting it.
        activity = (HomeActivity) getActivity();
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeNoFull);
        dialog.setContentView(R.layout.dialog_profile_step1);

        // Cancelling needs no cleanup because nothing is written until accept passes the checks.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // These calls set the view fields that getProfileData and checkData use, so they must run
        // before either of them.
        setupTextViews(dialog);
        setupEditTexts(dialog);
        setupRadioButtons(dialog);

        Button acceptButton = (Button)dialog.findViewById(R.id.restore_password_dismissButton);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
        TextView closeText = (TextView) dialog.findViewById(R.id.close_text);
        TextView stepOfText = (TextView) dialog.findViewById(R.id.step_x_of_x);

        TextView simbols = (TextView) dialog.findViewById(R.id.close_text_simbols);
        // The symbol text beside the close label is hidden in this step.
        simbols.setVisibility(View.GONE);
        TextView title = (TextView) dialog.findViewById(R.id.terms_title);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf");
        title.setTypeface(tf);
        title.getPaint().setAntiAlias(true);
        title.getPaint().setSubpixelText(true);

        tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/frutiger_lt_std_extra_black_condensed.ttf");
        acceptButton.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/DIN-Black.otf");
        closeText.setTypeface(tf);
        stepOfText.setTypeface(tf);
        // With step 1 this formats 2 into the step header.
        stepOfText.setText(String.format(activity.getString(R.string.step_x_of_x), step + 1));
        closeText.getPaint().setAntiAlias(true);
        closeText.getPaint().setSubpixelText(true);
        stepOfText.getPaint().setAntiAlias(true);
        stepOfText.getPaint().setSubpixelText(true);
        acceptButton.setText(String.format(activity.getString(R.string.profile_go_button), step + 1));
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);



        // checkData already catches Exception itself, so this handler only logs anything that
        // still escapes.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    checkData();}catch (Exception e){e.printStackTrace();}
            }
        });
        // Close only dismisses, so values typed here are not saved.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs only after activity is set and the views are found, because it writes into the edit
        // texts and radio buttons.
        getProfileData();

        // The window resizes when the keyboard opens, so the lower fields and the accept button
        // are laid out in the space left above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    /**
     * Gives the five field labels the same asset font and turns on anti-aliasing and subpixel text
     * on their paints.
     */
    private void setupTextViews(Dialog dialog){
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf");
        firstNameTV = (TextView)dialog.findViewById(R.id.profile_step1_firstname_text);
        firstNameTV.setTypeface(tf);
        lastNameTV = (TextView)dialog.findViewById(R.id.profile_step1_lastname_text);
        lastNameTV.setTypeface(tf);
        lengthTV = (TextView)dialog.findViewById(R.id.profile_step1_length_text);
        lengthTV.setTypeface(tf);
        weightTV = (TextView)dialog.findViewById(R.id.profile_step1_weight_text);
        weightTV.setTypeface(tf);
        ageTV = (TextView)dialog.findViewById(R.id.profile_step1_age_text);
        ageTV.setTypeface(tf);
        firstNameTV.getPaint().setAntiAlias(true);
        firstNameTV.getPaint().setSubpixelText(true);
        lastNameTV.getPaint().setAntiAlias(true);
        lastNameTV.getPaint().setSubpixelText(true);
        lengthTV.getPaint().setAntiAlias(true);
        lengthTV.getPaint().setSubpixelText(true);
        weightTV.getPaint().setAntiAlias(true);
        weightTV.getPaint().setSubpixelText(true);
        ageTV.getPaint().setAntiAlias(true);
        ageTV.getPaint().setSubpixelText(true);
    }

    /**
     * Finds the five edit texts. Four of them get a focus listener that moves the cursor to the
     * end of the text each time the field gains focus, so typing adds to a prefilled value.
     */
    private void setupEditTexts(Dialog dialog){

        firstNameET = (EditText)dialog.findViewById(R.id.profile_step1_firstname_edit);
        firstNameET.setSelection(firstNameET.getText().length());

        lastNameET = (EditText)dialog.findViewById(R.id.profile_step1_lastname_edit);
        lastNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    lastNameET.setSelection(lastNameET.getText().length());
                }
            }
        });

        lengthET = (EditText)dialog.findViewById(R.id.profile_step1_length_edit);
        lengthET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    lengthET.setSelection(lengthET.getText().length());
                }
            }
        });

        weightET = (EditText)dialog.findViewById(R.id.profile_step1_weight_edit);
        weightET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    weightET.setSelection(weightET.getText().length());
                }
            }
        });

        ageET = (EditText)dialog.findViewById(R.id.profile_step1_age_edit);
        ageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ageET.setSelection(ageET.getText().length());
                }
            }
        });


    }

    private void setupRadioButtons(Dialog dialog){

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/DIN-Black.otf");
        maleRB = (RadioButton)dialog.findViewById(R.id.profile_step1_male);
        femaleRB = (RadioButton)dialog.findViewById(R.id.profile_step1_female);
        maleRB.setTypeface(tf);
        femaleRB.setTypeface(tf);
        // Initial focus goes to the male button, so the form does not open with a text field
        // focused.
        maleRB.requestFocus();
    }

    /**
     * Text values get two leading spaces when prefilled; checkData trims them, so a stored age of
     * 30 shows as "  30" and parses back to 30.
     */
    private void getProfileData(){
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);

        fbFirstName = shared.getString("profile_firstname", null);
        if(fbFirstName != null)
            firstNameET.setText("  " + fbFirstName);

        fbLastName = shared.getString("profile_lastname", null);
        if(fbLastName != null)
            lastNameET.setText("  " + fbLastName);

        // Zero is the default for a missing number, so a missing or zero age, length or weight
        // leaves its field empty.
        fbAge = shared.getInt("profile_age", 0);
        if(fbAge > 0)
            ageET.setText("  " + Integer.toString(fbAge));


        length = shared.getInt("profile_length", 0);
        if(length > 0)
            lengthET.setText("  " + Integer.toString(length));


        weight = shared.getInt("profile_weight", 0);
        if(weight > 0)
            weightET.setText("  " + Integer.toString(weight));

        // A missing or 0 gender checks male; any other value checks female.
        int gender = shared.getInt("profile_gender", 0);
        if(gender == 0)
            maleRB.setChecked(true);
        else
            femaleRB.setChecked(true);
    }


    /**
     * Checks the fields in the order first name, last name, length, weight, age. The first one
     * that is empty or only spaces shows a FillAllFieldsDialog with that field's warning and
     * returns, which leaves this dialog open and saves nothing.
     */
    private void checkData(){
        try{
            String firstname = null;
            if(firstNameET.getText().toString().trim().length() > 0)
                firstname = firstNameET.getText().toString().trim();
            else{
                String dialogMessage = getActivity().getResources().getString(R.string.profile_step1_warning_firstname);

                Bundle b = new Bundle();
                b.putString("dialogMessage", dialogMessage);

                FillAllFieldsDialog dialog = new FillAllFieldsDialog();
                dialog.setArguments(b);
                dialog.show(getActivity().getSupportFragmentManager(), HomeActivity.TAG);
                return;
            }

            String lastname = null;
            if(lastNameET.getText().toString().trim().length() > 0)
                lastname = lastNameET.getText().toString().trim();
            else{
                String dialogMessage = getActivity().getResources().getString(R.string.profile_step1_warning_lastname);

                Bundle b = new Bundle();
                b.putString("dialogMessage", dialogMessage);

                FillAllFieldsDialog dialog = new FillAllFieldsDialog();
                dialog.setArguments(b);
                dialog.show(getActivity().getSupportFragmentManager(), HomeActivity.TAG);
                return;
            }

            // A non-empty value must parse as an int after trimming; text such as "1.80" throws
            // NumberFormatException, and the catch at the end of this method handles it.
            int length = 0;
            if(lengthET.getText().toString().trim().length() > 0)
                length = Integer.parseInt(lengthET.getText().toString().trim());
            else{
                String dialogMessage = getActivity().getResources().getString(R.string.profile_step1_warning_length);

                Bundle b = new Bundle();
                b.putString("dialogMessage", dialogMessage);

                FillAllFieldsDialog dialog = new FillAllFieldsDialog();
                dialog.setArguments(b);
                dialog.show(getActivity().getSupportFragmentManager(), HomeActivity.TAG);
                return;
            }


            int weight = 0;
            if(weightET.getText().toString().trim().length() > 0)
                weight = Integer.parseInt(weightET.getText().toString().trim());
            else{
                String dialogMessage = getActivity().getResources().getString(R.string.profile_step1_warning_weight);

                Bundle b = new Bundle();
                b.putString("dialogMessage", dialogMessage);

                FillAllFieldsDialog dialog = new FillAllFieldsDialog();
                dialog.setArguments(b);
                dialog.show(getActivity().getSupportFragmentManager(), HomeActivity.TAG);
                return;
            }


            int age = 0;
            if(ageET.getText().toString().trim().length() > 0)
                age = Integer.parseInt(ageET.getText().toString().trim());
            else{
                String dialogMessage = getActivity().getResources().getString(R.string.profile_step1_warning_age);

                Bundle b = new Bundle();
                b.putString("dialogMessage", dialogMessage);

                FillAllFieldsDialog dialog = new FillAllFieldsDialog();
                dialog.setArguments(b);
                dialog.show(getActivity().getSupportFragmentManager(), HomeActivity.TAG);
                return;
            }

            // A checked male button maps to 0 and anything else to 1, the same coding that
            // getProfileData reads back.
            int gender = 0;
            if(maleRB.isChecked())
                gender = 0;
            else
                gender = 1;

            // Both names are known to be non-empty at this point, so this test only turns away
            // numbers at or below zero, such as an age typed as 0.
            if(firstname!=null && firstname.length()>0 &&
                    lastname!=null && lastname.length()>0 &&
                        length > 0 && weight>0 && age> 0){
                Bundle bun = new Bundle();
                bun.putString("firstname", firstname);
                bun.putString("lastname", lastname);
                bun.putInt("length", length);
                bun.putInt("weight", weight);
                bun.putInt("age", age);

                // Each put is committed at once, so all six keys are written before step two is
                // shown.
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                edit.putString("profile_firstname", firstname).commit();
                edit.putString("profile_lastname", lastname).commit();
                edit.putInt("profile_age", age).commit();
                edit.putInt("profile_gender", gender).commit();
                edit.putInt("profile_length", length).commit();
                edit.putInt("profile_weight", weight).commit();

                // The host keeps a reference to the new step in setupprofilestep2.
                SetupProfileStepTwoDialog newFragment = SetupProfileStepTwoDialog.newInstance(activity);
                activity.setupprofilestep2 = newFragment;
                newFragment.show(getFragmentManager(), "dialog");

                dismiss();
                // After dismissing, this finds the home fragment by the tag "fragment_home" and
                // asks it to refresh its goal values.
                HomeFragmentNew homeFragment = (HomeFragmentNew)getActivity().getSupportFragmentManager().findFragmentByTag("fragment_home");
                homeFragment.refreshGoalValues();
            }else{
                // Reached when a number is zero or negative: step two opens and cannot be
                // cancelled, nothing is saved, and this dialog is not dismissed.
                SetupProfileStepTwoDialog newFragment = SetupProfileStepTwoDialog.newInstance(activity);
                activity.setupprofilestep2 = newFragment;
                newFragment.setCancelable(false);
                newFragment.show(getFragmentManager(), "dialog");
            }

        }
        catch(Exception e){
            // Any exception in the checks, such as a failed parseInt, also opens step two as
            // non-cancelable without saving anything.
            SetupProfileStepTwoDialog newFragment = SetupProfileStepTwoDialog.newInstance(activity);
            activity.setupprofilestep2 = newFragment;
            newFragment.setCancelable(false);
            newFragment.show(getFragmentManager(), "dialog");
        }


    }

}
