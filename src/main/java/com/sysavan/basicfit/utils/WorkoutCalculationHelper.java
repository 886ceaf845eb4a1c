/*
 * Works out workout durations in seconds from a focus code and a type code, using the per-focus
 * tables in WorkoutConstants. Each public method first picks repetitions, sets, rest and cardio
 * for the focus. It then prices one exercise, with the traditional type adding one transition per
 * exercise and the circuit type one per set, multiplies by the exercise count and adds cardio. The
 * minimum and maximum methods take the lowest or highest sets and cardio; calculateTrainingTime
 * starts from the minimum and grows sets and cardio toward a target. No state is kept between
 * calls.
 */
package com.sysavan.basicfit.utils;

import android.util.Log;

import com.sysavan.basicfit.entities.WorkoutCalculation;

public class WorkoutCalculationHelper {

    public static final String LOG_TAG = WorkoutCalculationHelper.class.getSimpleName();

    public WorkoutCalculationHelper() {

    }



    /**
     * Shortest workout for a focus and type. With performance focus, either type gives the same
     * result at one set: 6 repetitions times 4 plus 60 rest is 84, plus 15 transition is 99, times
     * 6 exercises is 594, and adding 600 minimum cardio gives 1194.
     */
    public int calculateMinimumTimeForWorkout(int workoutType,int workoutFocus)
    {
        // An unrecognised focus leaves all four at zero, which yields 90 for the traditional type
        // (the transition alone, times 6) and 0 for circuit.
        int calc_repetitions = 0;
        int calc_sets = 0;
        int calc_cardio_time = 0;
        int calc_rest = 0;

        //get repetition, set and cardio time by focus
        switch (workoutFocus) {
            case WorkoutConstants.FOCUS_PERFORMANCE:
                calc_repetitions = WorkoutConstants.REPETITIONS_PERFORMANCE;
                calc_sets = WorkoutConstants.SETS_MIN_PERFORMANCE;
                calc_cardio_time = WorkoutConstants.CARDIO_MIN_PERFORMANCE;
                calc_rest = WorkoutConstants.REST_PERFORMANCE;
                break;
            case WorkoutConstants.FOCUS_BALANCE:
                calc_repetitions = WorkoutConstants.REPETITIONS_BALANCE;
                calc_sets = WorkoutConstants.SETS_MIN_BALANCE;
                calc_cardio_time = WorkoutConstants.CARDIO_MIN_BALANCE;
                calc_rest = WorkoutConstants.REST_BALANCE;
                break;
            case WorkoutConstants.FOCUS_SHAPE:
                calc_repetitions = WorkoutConstants.REPETITIONS_SHAPE;
                calc_sets = WorkoutConstants.SETS_MIN_SHAPE;
                calc_cardio_time = WorkoutConstants.CARDIO_MIN_SHAPE;
                calc_rest = WorkoutConstants.REST_SHAPE;
                break;
        }

        // An unrecognised type code leaves this at zero, so only the focus cardio time is
        // returned.
        int exerciseTime = 0;
        if (workoutType == WorkoutConstants.TYPE_TRADITIONAL) {
            // Rest follows every set, and the transition is added once per exercise.
            exerciseTime = ((calc_repetitions * WorkoutConstants.REPETITION_DURATION) + calc_rest) * calc_sets + WorkoutConstants.TRANSITION_TIME;
        } else if ( workoutType == WorkoutConstants.TYPE_CIRCUIT) {
            // The transition sits inside the per-set term, so it is paid once per set.
            exerciseTime = ((calc_repetitions * WorkoutConstants.REPETITION_DURATION) + calc_rest + WorkoutConstants.TRANSITION_TIME) * calc_sets;
        }
        exerciseTime *= WorkoutConstants.EXERCISES_COUNT;

        return exerciseTime + calc_cardio_time;
    }

    /**
     * Same formula as the minimum, with the highest set count and cardio. With performance focus,
     * traditional gives (84 times 5 plus 15) times 6, which is 2610, plus 1200 cardio for 3810.
     * Circuit gives 99 times 5 times 6, which is 2970, plus 1200 for 4170.
     */
    public int calculateMaximumTimeForWorkout(int workoutType,int workoutFocus)  {

       int calc_repetitions = 0;
       int calc_sets = 0;
       int calc_cardio_time = 0;
       int calc_rest = 0;
        //get repetition, set and cardio time by focus
        switch (workoutFocus) {
            case WorkoutConstants.FOCUS_PERFORMANCE:
                calc_repetitions = WorkoutConstants.REPETITIONS_PERFORMANCE;
                calc_sets = WorkoutConstants.SETS_MAX_PERFORMANCE;
                calc_cardio_time = WorkoutConstants.CARDIO_MAX_PERFORMANCE;
                calc_rest = WorkoutConstants.REST_PERFORMANCE;
                break;
            case WorkoutConstants.FOCUS_BALANCE:
                calc_repetitions = WorkoutConstants.REPETITIONS_BALANCE;
                calc_sets = WorkoutConstants.SETS_MAX_BALANCE;
                calc_cardio_time = WorkoutConstants.CARDIO_MAX_BALANCE;
                calc_rest = WorkoutConstants.REST_BALANCE;
                break;
            case WorkoutConstants.FOCUS_SHAPE:
                calc_repetitions = WorkoutConstants.REPETITIONS_SHAPE;
                calc_sets = WorkoutConstants.SETS_MAX_SHAPE;
                calc_cardio_time = WorkoutConstants.CARDIO_MAX_SHAPE;
                calc_rest = WorkoutConstants.REST_SHAPE;
                break;
        }
        int exerciseTime = 0;
        if (workoutType == WorkoutConstants.TYPE_TRADITIONAL ) {
            exerciseTime = ((calc_repetitions * WorkoutConstants.REPETITION_DURATION) + calc_rest) * calc_sets + WorkoutConstants.TRANSITION_TIME;
        } else if (workoutType == WorkoutConstants.TYPE_CIRCUIT) {
            exerciseTime = ((calc_repetitions*WorkoutConstants.REPETITION_DURATION) + calc_rest + WorkoutConstants.TRANSITION_TIME) * calc_sets;
        }
        exerciseTime *=  WorkoutConstants.EXERCISES_COUNT;
        return exerciseTime + calc_cardio_time;

    }

    /**
     * Fits a workout to a target of timeID seconds. Starting from the minimum plan, each loop pass
     * adds one set while a whole set still fits below the target; otherwise it fills the remaining
     * gap with cardio held within the focus bounds.
     */
    public WorkoutCalculation calculateTrainingTime(int workoutType,int workoutFocus, int timeID)
    {
        int calc_repetitions = 0;
        int calc_sets = 0;
        int calc_cardio_time = 0;
        // Upper limits for the loop: sets stop at calc_max_sets, and every cardio change is
        // clamped between calc_cardio_time and calc_max_cardio_time.
        int calc_max_sets = 0;
        int calc_max_cardio_time = 0;
        // Holds the single REST_ value for the focus; the table has no separate maximum rest.
        int calc_max_rest = 0;
        // Lowest cardio-to-exercise ratio the loop restores after each added set.
        double calc_ratio = 0.0;
        String calc_focus = "";

        int exerciseTime = 0;
        int cardioTime = 0;
        int totalTime = 0;

        //get repetition and set time by focus
        switch (workoutFocus) {
            case WorkoutConstants.FOCUS_PERFORMANCE:
                calc_repetitions = WorkoutConstants.REPETITIONS_PERFORMANCE;
                calc_sets = WorkoutConstants.SETS_MIN_PERFORMANCE;
                calc_max_sets = WorkoutConstants.SETS_MAX_PERFORMANCE;
                calc_cardio_time = WorkoutConstants.CARDIO_MIN_PERFORMANCE;
                calc_max_cardio_time = WorkoutConstants.CARDIO_MAX_PERFORMANCE;
                calc_max_rest = WorkoutConstants.REST_PERFORMANCE;
                calc_ratio = WorkoutConstants.RATIO_PERFORMANCE;
                // The performance focus code is labelled with the ENDURANCE focus string.
                calc_focus = WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus();
                break;
            case WorkoutConstants.FOCUS_BALANCE:
                calc_repetitions = WorkoutConstants.REPETITIONS_BALANCE;
                calc_sets = WorkoutConstants.SETS_MIN_BALANCE;
                calc_max_sets = WorkoutConstants.SETS_MAX_BALANCE;
                calc_cardio_time = WorkoutConstants.CARDIO_MIN_BALANCE;
                calc_max_cardio_time = WorkoutConstants.CARDIO_MAX_BALANCE;
                calc_max_rest = WorkoutConstants.REST_BALANCE;
                calc_ratio = WorkoutConstants.RATIO_BALANCE;
                calc_focus = WorkoutCalculation.WorkoutFocus.BALANCE.getFocus();
                break;
            case WorkoutConstants.FOCUS_SHAPE:
                calc_repetitions = WorkoutConstants.REPETITIONS_SHAPE;
                calc_sets = WorkoutConstants.SETS_MIN_SHAPE;
                calc_max_sets = WorkoutConstants.SETS_MAX_SHAPE;
                calc_cardio_time = WorkoutConstants.CARDIO_MIN_SHAPE;
                calc_max_cardio_time = WorkoutConstants.CARDIO_MAX_SHAPE;
                calc_max_rest = WorkoutConstants.REST_SHAPE;
                calc_ratio = WorkoutConstants.RATIO_SHAPE;
                calc_focus = WorkoutCalculation.WorkoutFocus.SHAPE.getFocus();
                break;
        }

        //calculate values based on type
        if (workoutType == WorkoutConstants.TYPE_TRADITIONAL) {
            // For the two known types this matches calculateMinimumTimeForWorkout, so before the
            // loop totalTime equals that method's result.
            exerciseTime = ((calc_repetitions * WorkoutConstants.REPETITION_DURATION) + calc_max_rest) * calc_sets + WorkoutConstants.TRANSITION_TIME;
            exerciseTime = exerciseTime * WorkoutConstants.EXERCISES_COUNT;
            cardioTime = calc_cardio_time;
            totalTime = exerciseTime + cardioTime;
        } else if (workoutType == WorkoutConstants.TYPE_CIRCUIT) {
            exerciseTime = ((calc_repetitions*WorkoutConstants.REPETITION_DURATION) + calc_max_rest + WorkoutConstants.TRANSITION_TIME) * calc_sets;
            exerciseTime = exerciseTime * WorkoutConstants.EXERCISES_COUNT;
            cardioTime = calc_cardio_time;
            totalTime = exerciseTime + cardioTime;
        }

        //calculate set increase value
        int setincreaseValue = timeDifferenceIfWeAddOneSetForReps(calc_repetitions,calc_max_rest, workoutType);

        // A target at or below the starting total skips the loop. Trace for performance,
        // traditional, target 1800: the start is 1194 and a set costs 504. Since 1698 is under
        // 1800, one set is added: exercise becomes 1098 and cardio stays 600, because 600/1098 is
        // above the ratio. Next pass no set fits, so cardio becomes 1800 minus 1098, which is 702,
        // and the total lands on 1800.
        while(totalTime < timeID) {

            // setincreaseValue is exactly what exerciseTime grows by, so this keeps the exercise
            // part under the target; raised cardio can still carry the total past it.
            if (calc_sets < calc_max_sets && (totalTime + setincreaseValue) < timeID) {
                //Increase Sets
                calc_sets++;

                //calculate exercise time
                if (workoutType == WorkoutConstants.TYPE_TRADITIONAL) {
                    exerciseTime = ((calc_repetitions * WorkoutConstants.REPETITION_DURATION) + calc_max_rest) * calc_sets + WorkoutConstants.TRANSITION_TIME;
                    exerciseTime = exerciseTime * WorkoutConstants.EXERCISES_COUNT;
                } else if (workoutType == WorkoutConstants.TYPE_CIRCUIT) {
                    exerciseTime = ((calc_repetitions*WorkoutConstants.REPETITION_DURATION) + calc_max_rest + WorkoutConstants.TRANSITION_TIME) * calc_sets;
                    exerciseTime = exerciseTime * WorkoutConstants.EXERCISES_COUNT;
                }

                //check ration for cardio
               double currentratio = (double)cardioTime/(double)exerciseTime;
                // Cardio only rises here. It becomes exercise time times the ratio, clamped to the
                // focus cardio bounds and truncated to whole seconds. With balance focus (ratio
                // 1), cardio tracks exercise time up to 2700.
                if (currentratio < calc_ratio) {
                    double neededcardio = exerciseTime * calc_ratio;
                    neededcardio = Math.max(calc_cardio_time,neededcardio);
                    neededcardio = Math.min(calc_max_cardio_time,neededcardio);
                    cardioTime = (int)neededcardio;
                }
            } else {
                // When no set can be added, cardio takes what the target leaves after exercise,
                // clamped to the focus bounds. The total equals the target unless a bound bites:
                // it stays short at the maximum and goes over at the minimum.
                int diff = timeID - exerciseTime;
                diff = Math.max(calc_cardio_time,diff);
                diff = Math.min(calc_max_cardio_time,diff);
                cardioTime = diff;
            }

            //calculate total Workout time
            totalTime = exerciseTime + cardioTime;

            // Ends early when no further set can be used and cardio is already at its maximum,
            // since later passes could not raise the total.
            if ((totalTime + setincreaseValue) >= timeID || calc_sets == calc_max_sets) {
                if (cardioTime == calc_max_cardio_time) {
                    break;
                }
            }
        }

        String calc_type = "";
        // Any type code other than traditional, unknown ones included, gets the CURCULAR schema
        // label.
        if (workoutType == WorkoutConstants.TYPE_TRADITIONAL) {
            calc_type = WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema();
        } else {
            calc_type = WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema();
        }

        //workout calculation object founded
        WorkoutCalculation wc = new WorkoutCalculation(exerciseTime,cardioTime,totalTime,timeID,calc_repetitions,calc_sets,calc_type,calc_focus);
        Log.d(LOG_TAG,"exerciseTime: " + String.valueOf(exerciseTime));
        Log.d(LOG_TAG,"cardioTime: " + String.valueOf(cardioTime));
        Log.d(LOG_TAG,"totalTime: " + String.valueOf(totalTime));
        Log.d(LOG_TAG,"targetTime: " + String.valueOf(timeID));
        Log.d(LOG_TAG,"repetitions: " + String.valueOf(calc_repetitions));
        Log.d(LOG_TAG,"currentSets: " + String.valueOf(calc_sets));
        Log.d(LOG_TAG,"type: " + calc_type);
        Log.d(LOG_TAG,"focus: " + calc_focus);

        return wc;
    }

    /**
     * Exercise time one extra set adds across all exercises. Traditional counts repetitions and
     * rest only, since its transition is per exercise, while circuit adds the transition too. With
     * performance focus that is 504 for traditional or 594 for circuit; an unknown type gives 0.
     */
    private int timeDifferenceIfWeAddOneSetForReps(int repetitions,int rest_time, int workoutType) {
        int timeupdate = 0;
        if (workoutType == WorkoutConstants.TYPE_TRADITIONAL) {
             timeupdate = ((repetitions * WorkoutConstants.REPETITION_DURATION) + rest_time);
        } else if (workoutType == WorkoutConstants.TYPE_CIRCUIT) {
           timeupdate = ((repetitions * WorkoutConstants.REPETITION_DURATION) + rest_time + WorkoutConstants.TRANSITION_TIME);
        }
        timeupdate = timeupdate * WorkoutConstants.EXERCISES_COUNT;
        return timeupdate;
    }

}
