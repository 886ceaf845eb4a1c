/*
 * Records one logged exercise session for a user, with every value held as a String, in three
 * forms: a row of the history table, JSON keyed by @SerializedName, and an Android Parcel.
 * writeToParcel and the private Parcel constructor keep the same field order, and CREATOR is the
 * only caller of that constructor in this class. add merges two records into a new one by summing
 * four of their numeric strings and copying the rest from the first record.
 */
package com.sysavan.basicfit.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExerciseHistory extends DatabaseEntity implements Parcelable {

    public static final String TABLE_NAME = "history";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_EXERCISE_ID = "exerciseid";
    public static final String COLUMN_KILO = "kilo";
    public static final String COLUMN_REPETITIONS = "repetitions";
    public static final String COLUMN_SETS = "sets";
    public static final String COLUMN_FOCUS_TYPE = "focus_type";
    public static final String COLUMN_CALORIES = "calories";
    public static final String COLUMN_TIME_START = "time_start";
    public static final String COLUMN_TIME_SPEND = "time_spend";

    private static final String type_text = " text, ";

    /**
     * The statement opens with the integer primary key _id, which has no field in the class; each
     * column joined with type_text is declared text and followed by the comma before the next
     * column.
     */
    public static final String CREATE_DATA_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key" +
            ", " + COLUMN_USER + type_text +
            COLUMN_EXERCISE_ID + type_text +
            COLUMN_KILO + type_text +
            COLUMN_REPETITIONS + type_text +
            COLUMN_SETS + type_text +
            COLUMN_FOCUS_TYPE + type_text +
            COLUMN_CALORIES + type_text +
            COLUMN_TIME_START + type_text +
            COLUMN_TIME_SPEND + " type_text" +
            ");";

    @SerializedName("user")
    private String user;

    @SerializedName("exerciseid")
    private String exerciseID;

    @SerializedName("kilo")
    private String kilo;

    @SerializedName("repetitions")
    private String repetitions;

    /**
     * A String here, while Exercise keeps its sets as an int, so add has to parse it before
     * summing.
     */
    @SerializedName("sets")
    private String sets;

    @SerializedName("focus_type")
    private String focusType;

    @SerializedName("calories")
    private String calories;

    @SerializedName("time_start")
    private String timeStart;

    @SerializedName("time_spend")
    private String timeSpend;


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public String getKilo() {
        return kilo;
    }

    public void setKilo(String kilo) {
        this.kilo = kilo;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public String getFocusType() {
        return focusType;
    }

    public void setFocusType(String focusType) {
        this.focusType = focusType;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeSpend() {
        return timeSpend;
    }

    public void setTimeSpend(String timeSpend) {
        this.timeSpend = timeSpend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nine strings in field order; the Parcel constructor reads them back in this
        // same order.
        dest.writeString(this.user);
        dest.writeString(this.exerciseID);
        dest.writeString(this.kilo);
        dest.writeString(this.repetitions);
        dest.writeString(this.sets);
        dest.writeString(this.focusType);
        dest.writeString(this.calories);
        dest.writeString(this.timeStart);
        dest.writeString(this.timeSpend);
    }

    /**
     * Private, so instances come from a parcel only through CREATOR; a read out of step with
     * writeToParcel would shift every later value into the wrong field.
     */
    private ExerciseHistory(Parcel in) {
        this.user = in.readString();
        this.exerciseID = in.readString();
        this.kilo = in.readString();
        this.repetitions = in.readString();
        this.sets = in.readString();
        this.focusType = in.readString();
        this.calories = in.readString();
        this.timeStart = in.readString();
        this.timeSpend = in.readString();
    }

    /**
     * Every field starts null, so an instance built this way and passed to add makes
     * Integer.parseInt throw NumberFormatException.
     */
    public ExerciseHistory() {
        this.user = null;
        this.exerciseID = null;
        this.kilo = null;
        this.repetitions = null;
        this.sets = null;
        this.focusType = null;
        this.calories = null;
        this.timeStart = null;
        this.timeSpend = null;
    }

    /**
     * Rebuilds records from a parcel through the private constructor and supplies typed arrays of
     * the requested size.
     */
    public static final Parcelable.Creator<ExerciseHistory> CREATOR = new Parcelable.Creator<ExerciseHistory>() {
        @Override
        public ExerciseHistory createFromParcel(Parcel in) {
            return new ExerciseHistory(in);
        }

        @Override
        public ExerciseHistory[] newArray(int size) {
            return new ExerciseHistory[size];
        }


    };


    /**
     * Builds and returns a new record and leaves both arguments unchanged; the argument order
     * matters because the non-summed fields come from the first argument.
     */
    public static ExerciseHistory add(ExerciseHistory exerciseHistory1, ExerciseHistory exerciseHistory2) {
        ExerciseHistory exerciseHistory = new ExerciseHistory();
        // sum is reused for each of the four totals; each total is the decimal string of two
        // parsed ints added together, e.g. calories "120" and "85" give "205". Integer.parseInt
        // throws NumberFormatException on null, empty or non-integer text such as "12.5", and a
        // total above Integer.MAX_VALUE wraps to a negative number before it is stored.
        String sum;

        // Sum up calories
        sum = String.valueOf(Integer.parseInt(exerciseHistory1.getCalories()) + Integer.parseInt(exerciseHistory2.getCalories()));
        exerciseHistory.setCalories(sum);

        // Sum up kilograms
        sum = String.valueOf(Integer.parseInt(exerciseHistory1.getKilo()) + Integer.parseInt(exerciseHistory2.getKilo()));
        exerciseHistory.setKilo(sum);

        // Sum up time spend
        sum = String.valueOf(Integer.parseInt(exerciseHistory1.getTimeSpend()) + Integer.parseInt(exerciseHistory2.getTimeSpend()));
        exerciseHistory.setTimeSpend(sum);

        // Sum up sets
        sum = String.valueOf(Integer.parseInt(exerciseHistory1.getSets()) + Integer.parseInt(exerciseHistory2.getSets()));
        exerciseHistory.setSets(sum);

        // These five come from the first record only: if the two records differ in timeStart or
        // user, the result keeps the first record's values and the second record's are dropped.
        exerciseHistory.setExerciseID(exerciseHistory1.getExerciseID());
        exerciseHistory.setRepetitions(exerciseHistory1.getRepetitions());
        exerciseHistory.setFocusType(exerciseHistory1.getFocusType());
        exerciseHistory.setTimeStart(exerciseHistory1.getTimeStart());
        exerciseHistory.setUser(exerciseHistory1.getUser());

        return exerciseHistory;
    }
}
