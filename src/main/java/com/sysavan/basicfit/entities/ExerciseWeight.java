/*
 * Pairs a text exercise identifier with an integer weight, both for the exerciseweight_table
 * SQLite table and for Gson under the keys exercise_id and exercise_weight.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

public class ExerciseWeight extends DatabaseEntity {

    public static final String TABLE_NAME = "exerciseweight_table";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EXERCISE_ID = "exercise_id";
    public static final String COLUMN_EXERCISE_WEIGHT = "exercise_weight";

    /**
     * Column types.
     */
    private static final String type_integer = " integer, ";
    private static final String type_text = " text, ";

    /**
     * Yields "create table exerciseweight_table(_id integer primary key, exercise_id text,
     * exercise_weight integer);".
     */
    public static final String CREATE_DATA_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key" +
            ", " + COLUMN_EXERCISE_ID + type_text +
            COLUMN_EXERCISE_WEIGHT + " integer" +
            ");";

    @SerializedName("exercise_id")
    private String exerciseID;

    /**
     * A primitive int that Gson fills through the implicit no-argument constructor, so it stays 0
     * when the JSON has no exercise_weight key.
     */
    @SerializedName("exercise_weight")
    private int exerciseWeight;

    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public int getExerciseWeight() {
        return exerciseWeight;
    }

    public void setExerciseWeight(int exerciseWeight) {
        this.exerciseWeight = exerciseWeight;
    }
}
