/*
 * Runs a 15-second countdown between machines and launches the next exercise when the user taps go
 * or the countdown ends. The host activity must implement OnLaunchNextExerciseListener, or the
 * cast in onCreateDialog throws. The timer starts as the dialog is built. Its tick and finish
 * listeners are registered through static methods of CountDownTimerThread rather than on the timer
 * instance, and each tick redraws the remaining time.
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

public class ChangeMachineDialog extends DialogFragment {
    /**
     * Assigned in onCreateDialog before the timer starts and written by both listeners.
     */
    private TextView countdownTimer;
    /**
     * Kept so the go button can cancel the countdown before it hands control to the host.
     */
    private CountDownTimerThread timerThread;
    private OnLaunchNextExerciseListener nextExerciseListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.dialog_change_machine);
        Button dismissButton = (Button)dialog.findViewById(R.id.change_machine_go_button);
        TextView message = (TextView)dialog.findViewById(R.id.change_machine_dialog_message);
        message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
        countdownTimer = (TextView)dialog.findViewById(R.id.countdown_timer_change_machine);
        nextExerciseListener = (OnLaunchNextExerciseListener)getActivity();
        // The timer is started before setCountdownTimerListeners registers the listeners below.
        initializeExerciseCountdown(15);
        dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown started in initializeExerciseCountdown before the host
                // launches the next exercise.
                timerThread.timerCancel();
                if (nextExerciseListener != null) {
                    nextExerciseListener.onNextExerciseLaunched();
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setCountdownTimerListeners();
        return dialog;
    }

    /**
     * Creates a new timer for the given number of seconds, 15 here, and starts it; each call
     * replaces timerThread.
     */
    private void initializeExerciseCountdown(int interval) {
        timerThread = new CountDownTimerThread(interval);
        timerThread.execute();
    }

    private void setCountdownTimerListeners() {
        // Static registration, so these listeners are set on CountDownTimerThread itself and not
        // on timerThread.
        CountDownTimerThread.setOnTickListener(new CountDownTimerThread.OnTickListener() {
            @Override
            public void onTickListener() {
                // Ticks come from the timer's worker thread; the view is set on the UI thread.
                countdownTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        countdownTimer.setText(Utils.formatExerciseTimeToMinutes(CountDownTimerThread.getTimeLeft()));
                    }
                });
            }
        });
        CountDownTimerThread.setOnCountDownFinishedListener(new CountDownTimerThread.OnCountDownFinishedListener() {
            @Override
            public void onCountDownFinishedListener() {
                // Set directly instead of formatted; it is the same text that ExerciseBreakDialog
                // treats as a finished countdown.
                countdownTimer.setText("0:00");
                nextExerciseListener.onNextExerciseLaunched();
                // Closed as the button closes it, so the button can't launch the next exercise again.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
