/*
 * Runs a rest countdown between exercises whose length comes from the REST_TIME_INTERVAL argument.
 * The next exercise is launched through the host when the user taps go or the countdown finishes,
 * so the host must implement OnLaunchNextExerciseListener. The listeners are registered through
 * static methods of CountDownTimerThread and send their updates to the UI thread through the host
 * activity. A static flag, set from outside through onStopCalled, keeps the finish path from
 * dismissing. isCountDownFinished lets callers check whether the final text has been shown.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.OnLaunchNextExerciseListener;
import com.sysavan.basicfit.services.CountDownTimerThread;
import com.sysavan.basicfit.utils.Utils;

public class ExerciseBreakDialog extends DialogFragment {
    private Button dismissButton;
    private TextView message;
    private TextView countdownTimer;
    public static final String REST_TIME_INTERVAL = "restTimeInterval";
    private CountDownTimerThread timerThread;
    /**
     * Stays 0 when the argument is missing.
     */
    private int restTimeInterval;
    private OnLaunchNextExerciseListener nextExerciseListener;
    /**
     * Written when the countdown finishes and compared in isCountDownFinished, so both depend on
     * this exact string.
     */
    public static final String COUNTDOWN_FINISHED_TEXT = "0:00";
    /**
     * Static, so one value is shared by every instance and persists across dialogs until
     * onStopCalled changes it.
     */
    private static boolean onStopCalled = false;

    public static void onStopCalled(boolean b) {
        onStopCalled = b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            restTimeInterval = b.getInt(REST_TIME_INTERVAL);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.dialog_exercise_break);
        dismissButton = (Button) dialog.findViewById(R.id.exercise_rest_go_button);
        message = (TextView) dialog.findViewById(R.id.exercise_rest_dialog_message);
        message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
        countdownTimer = (TextView) dialog.findViewById(R.id.countdown_timer_exercise_rest);
        // Shows the full interval before the first tick arrives.
        countdownTimer.setText(Utils.formatExerciseTimeToMinutes(restTimeInterval));
        initializeExerciseCountdown(restTimeInterval);
        // Throws ClassCastException if the host does not implement the listener interface.
        nextExerciseListener = (OnLaunchNextExerciseListener) getActivity();

        dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The outer try also covers the cancel and the host call, so a failure in
                    // either is logged and the dialog stays open.
                    timerThread.timerCancel();
                    if (nextExerciseListener != null) {
                        nextExerciseListener.onNextExerciseLaunched();
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        CountDownTimerThread.setOnTickListener(new CountDownTimerThread.OnTickListener() {
            @Override
            public void onTickListener() {
                try {
                    // getActivity returns null once the fragment is detached; the resulting
                    // exception is caught, and that tick is dropped.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            countdownTimer.setText(Utils.formatExerciseTimeToMinutes(CountDownTimerThread.getTimeLeft()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        CountDownTimerThread.setOnCountDownFinishedListener(new CountDownTimerThread.OnCountDownFinishedListener() {
            @Override
            public void onCountDownFinishedListener() {
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            countdownTimer.setText(COUNTDOWN_FINISHED_TEXT);
                            // The next exercise is launched even when onStopCalled is set; only
                            // the dismiss is skipped then.
                            nextExerciseListener.onNextExerciseLaunched();
                            if (!onStopCalled) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Replaces fonts set above: the message becomes DIN-Bold and the button DIN-Black.
        setCustomTypeFace();
        return dialog;
    }

    private void initializeExerciseCountdown(int interval) {
        timerThread = new CountDownTimerThread(interval);
        timerThread.execute();
    }

    private void setCustomTypeFace() {
        message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        countdownTimer.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
    }

    /**
     * Reads the displayed text rather than the timer, so it is true only after the finish handler
     * has run on the UI thread. If the views are not built yet, the exception is caught and false
     * is returned.
     */
    public boolean isCountDownFinished() {
        boolean isFinished = false;
        try {
            if (countdownTimer.getText().toString().equalsIgnoreCase(COUNTDOWN_FINISHED_TEXT)) {
                isFinished = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinished;
    }
}
