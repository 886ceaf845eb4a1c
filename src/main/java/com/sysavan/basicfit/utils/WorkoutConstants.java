/*
 * Holds shared constants for workout planning; time values are seconds, as the minute constants
 * written as minutes times 60 show. WorkoutCalculationHelper reads the per-focus blocks,
 * REPETITION_DURATION, TRANSITION_TIME and EXERCISES_COUNT. EXERCISES_COUNT multiplies every
 * per-exercise time, so changing it scales every exercise estimate. The three focus codes serve as
 * switch case labels and must stay distinct.
 */
package com.sysavan.basicfit.utils;

public class WorkoutConstants {
    public static final String TRAINING_TYPE = "Training_Type";
    //EXERCISES
    public static final int EXERCISES_COUNT = 6;
    public static final int FZ_EXERCISES_BEGINNER = 1;
    public static final int FZ_EXERCISES_MID = 3;
    public static final int FZ_EXERCISES_ADVANCED = 5;

    //TIME
    public static final int FIVE_MINUTES = 300;
    public static final int TEN_MINUTES = 600;
    public static final int TIME_15 = 15*60;
    public static final int TIME_30 = 30*60;
    public static final int TIME_45 = 45*60;
    public static final int TIME_60 = 60*60;
    public static final int TIME_75 = 75*60;
    public static final int TIME_90 = 90*60;

    public static final int NEW_TIME_15 = 15*60;
    public static final int NEW_TIME_30 = 30*60;
    public static final int NEW_TIME_45 = 45*60;
    public static final int NEW_TIME_60 = 60*60;
    public static final int NEW_TIME_75 = 75*60;
    public static final int NEW_TIME_90 = 90*60;
    public static final int NEW_TIME_120 = 120*60;
    public static final int NEW_TIME_150 = 150*60;

    //Fitness Levels
    public static final int LEVEL_BEGINNER = 0;
    public static final int LEVEL_MID = 50;
    public static final int LEVEL_ADVANCED = 100;

    //Training Focus
    public static final int FOCUS_PERFORMANCE = 100;
    public static final int FOCUS_BALANCE = 101;
    public static final int FOCUS_SHAPE = 102;

    //Training Type
    public static final int TYPE_CIRCUIT = 200;
    public static final int TYPE_TRADITIONAL = 201;

    //Performance
    public static final int REPETITIONS_PERFORMANCE = 6;
    public static final int REST_PERFORMANCE = 60;
    public static final int CARDIO_MIN_PERFORMANCE = 10*60;
    public static final int CARDIO_MAX_PERFORMANCE = 20*60;
    public static final int SETS_MIN_PERFORMANCE = 1;
    public static final int SETS_MAX_PERFORMANCE = 5;
    public static final double RATIO_PERFORMANCE = 0.42857142857142855;
    public static final int CALORIES_PERFORMANCE = 10;

    //Shape
    public static final int REPETITIONS_SHAPE = 14;
    public static final int REST_SHAPE = 60;
    public static final int CARDIO_MIN_SHAPE = 15*60;
    public static final int CARDIO_MAX_SHAPE = 30*60;
    public static final int SETS_MIN_SHAPE = 1;
    public static final int SETS_MAX_SHAPE = 4;
    public static final double RATIO_SHAPE = 0.6666666666666666;
    public static final int CALORIES_SHAPE = 8;


    //Balance
    public static final int REPETITIONS_BALANCE = 20;
    public static final int REST_BALANCE = 60;
    public static final int CARDIO_MIN_BALANCE = 25*60;
    public static final int CARDIO_MAX_BALANCE = 45*60;
    public static final int SETS_MIN_BALANCE = 1;
    public static final int SETS_MAX_BALANCE = 3;
    /**
     * A ratio of 1 makes the helper raise balance cardio to equal exercise time after each added
     * set, up to the cardio maximum.
     */
    public static final double RATIO_BALANCE = 1;
    public static final int CALORIES_BALANCE = 6;


    //Circular Exercises
    public static final int REPETITION_DURATION = 4;
    /**
     * Added once per exercise for the traditional type and once per set for circuit;
     * REPETITION_DURATION above is multiplied by the repetition count.
     */
    public static final int TRANSITION_TIME = 15;
}
