/*
 * Describes one exercise and keeps it in three forms built from the same fields: a row of the
 * SQLite table that CREATE_DATA_TABLE defines from the COLUMN_ constants, JSON whose keys Gson
 * takes from the @SerializedName annotations, and an Android Parcel that writeToParcel writes and
 * CREATOR reads back through the Parcel constructor. Nearly every value is a String; sets is an
 * int and done a boolean. Two exercises compare equal by exerciseID alone. Two nested enums pair
 * move and level constants with fixed string values.
 */
package com.sysavan.basicfit.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exercise extends DatabaseEntity implements Parcelable {
    public static final String TABLE_NAME = "exercises";
    /**
     * Integer primary key of the table; no field of this class holds its value.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EXERCISE_ID = "exerciseid";
    /**
     * The column is spelled exerciseIdentifier, while the JSON key for the same field is
     * exerciseidentifier, and exerciseid is a separate column and key for exerciseID, so code
     * copying between rows and objects must go through these constants.
     */
    public static final String COLUMN_EXERCISE_IDENTIFIER = "exerciseIdentifier";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_FOCUS = "focus";
    public static final String COLUMN_MOVE = "move";
    public static final String COLUMN_SEX = "sex";
    public static final String COLUMN_LEVEL = "level";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_POWERCALC = "powercalc";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_BODYPART = "bodypart";
    /**
     * kg is the only data column declared integer, but the kg field is a String, so code moving
     * the value between table and object has to convert between the two.
     */
    public static final String COLUMN_KG = "kg";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_SPEED = "speed";
    public static final String COLUMN_REPETITION = "repetition";
    public static final String COLUMN_WARMINGUP = "warmingup";
    public static final String COLUMN_WORKOUT = "workout";
    public static final String COLUMN_DIFFICULTY = "difficulty";
    public static final String COLUMN_GYM = "gym";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_PAUSE = "pause";
    public static final String COLUMN_CHANGE = "change";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_FITNESS = "fitness";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_DEVICEID = "deviceid";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_IMAGE1_ID = "image1";
    public static final String COLUMN_IMAGE2_ID = "image2";

    public static final String COLUMN_IMAGES = "images";

    /**
     * Private, unlike the other column names, so only this class can name the done column, which
     * is declared boolean and comes last in the table.
     */
    private static final String COLUMN_DONE = "done";

    /**
     * Each suffix ends in ", ", so appending it after a column name also writes the separator
     * before the next column; the last column gets a bare type, which keeps a trailing comma out
     * of the statement.
     */
    private static final String type_integer = " integer, ";
    private static final String type_text = " text, ";

    /**
     * Yields "create table exercises(_id integer primary key, exerciseid text, exerciseIdentifier
     * text, title text, ..., kg integer, ..., image2 text, done boolean);". Neither sets nor
     * startTime has a column here.
     */
    public static final String CREATE_DATA_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key" +
            ", " + COLUMN_EXERCISE_ID + type_text +
            COLUMN_EXERCISE_IDENTIFIER + type_text +
            COLUMN_TITLE + type_text +
            COLUMN_FOCUS + type_text +
            COLUMN_MOVE + type_text +
            COLUMN_SEX + type_text +
            COLUMN_LEVEL + type_text +
            COLUMN_DISTANCE + type_text +
            COLUMN_POWERCALC + type_text +
            COLUMN_TYPE + type_text +
            COLUMN_BODYPART + type_text +
            COLUMN_KG + type_integer  +
            COLUMN_TIME + type_text +
            COLUMN_SPEED + type_text +
            COLUMN_REPETITION + type_text +
            COLUMN_WARMINGUP + type_text +
            COLUMN_WORKOUT + type_text +
            COLUMN_DIFFICULTY + type_text +
            COLUMN_GYM + type_text +
            COLUMN_COUNT + type_text +
            COLUMN_PAUSE + type_text +
            COLUMN_CHANGE + type_text +
            COLUMN_CODE + type_text +
            COLUMN_FITNESS + type_text +
            COLUMN_ACTIVE + type_text +
            COLUMN_DEVICEID + type_text +
            COLUMN_LANGUAGE + type_text +
            COLUMN_IMAGE1_ID + type_text +
            COLUMN_IMAGE2_ID + type_text +
            COLUMN_DONE + " boolean" +
            ");";

    /**
     * exerciseIdentifier and exerciseID are separate strings with separate keys and columns; only
     * exerciseID takes part in equals.
     */
    @SerializedName("exerciseidentifier")
    private String exerciseIdentifier;

    @SerializedName("exerciseid")
    private String exerciseID;
    @SerializedName("title")
    private String title;
    @SerializedName("focus")
    private String focus;
    @SerializedName("move")
    private String move;
    @SerializedName("sex")
    private String sex;
    @SerializedName("level")
    private String level;
    @SerializedName("distance")
    private String distance;
    @SerializedName("powercalc")
    private String powercalc;
    @SerializedName("type")
    private String type;
    @SerializedName("bodypart")
    private String bodypart;
    @SerializedName("kg")
    private String kg;
    @SerializedName("time")
    private String time;
    @SerializedName("speed")
    private String speed;
    @SerializedName("repetition")
    private String repetition;
    @SerializedName("warmingup")
    private String warmingup;
    @SerializedName("workout")
    private String workout;
    @SerializedName("difficulty")
    private String difficulty;
    @SerializedName("gym")
    private String gym;
    @SerializedName("count")
    private String count;
    @SerializedName("pause")
    private String pause;
    @SerializedName("change")
    private String change;
    @SerializedName("code")
    private String code;
    @SerializedName("fitness")
    private String fitness;
    @SerializedName("active")
    private String active;
    @SerializedName("deviceid")
    private String deviceid;
    @SerializedName("language")
    private String language;
    @Expose(serialize = false)
    private String image1;
    @Expose(serialize = false)
    private String image2;

    /**
     * Starts at 0 and travels in JSON under "sets" and in parcels, but the table has no column for
     * it.
     */
    @SerializedName("sets")
    private int sets = 0;

    /**
     * Starts false and travels in JSON, in parcels as one byte, and in the boolean done column.
     */
    @SerializedName("done")
    private boolean done = false;

    /**
     * Its JSON key is camel case, unlike the lowercase keys above, and like sets it has no table
     * column.
     */
    @SerializedName("startTime")
    private String startTime;

    /**
     * Gson calls a no-argument constructor when one exists, so sets = 0 and done = false hold for
     * objects it creates even when the JSON lacks those keys.
     */
    public Exercise() {

    }

    public boolean getDone() {
        return done;
    }

    /**
     * The boxed Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setDone(Boolean done) {
        this.done = done;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExerciseIdentifier() {
        return exerciseIdentifier;
    }

    public void setExerciseIdentifier(String exerciseIdentifier) {
        this.exerciseIdentifier = exerciseIdentifier;
    }

    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getMove() {
        return move;
    }

    public void setMove(String move) {
        this.move = move;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPowercalc() {
        return powercalc;
    }

    public void setPowercalc(String powercalc) {
        this.powercalc = powercalc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBodypart() {
        return bodypart;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public String getKg() {
        return kg;
    }

    public void setKg(String kg) {
        this.kg = kg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public String getWarmingup() {
        return warmingup;
    }

    public void setWarmingup(String warmingup) {
        this.warmingup = warmingup;
    }

    public String getWorkout() {
        return workout;
    }

    public void setWorkout(String workout) {
        this.workout = workout;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getGym() {
        return gym;
    }

    public void setGym(String gym) {
        this.gym = gym;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFitness() {
        return fitness;
    }

    public void setFitness(String fitness) {
        this.fitness = fitness;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    /**
     * 0 means the parcel carries no file descriptors; only strings, an int and a byte are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 32 values: 30 strings (the first 29 in alphabetical order of field name, then
     * startTime), sets as an int and done as a byte. The Parcel constructor must read them in
     * exactly this order and with the same types; a new field has to go in at the same position in
     * both, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.active);
        dest.writeString(this.bodypart);
        dest.writeString(this.change);
        dest.writeString(this.code);
        dest.writeString(this.count);
        dest.writeString(this.deviceid);
        dest.writeString(this.difficulty);
        dest.writeString(this.distance);
        dest.writeString(this.exerciseID);
        dest.writeString(this.exerciseIdentifier);
        dest.writeString(this.fitness);
        dest.writeString(this.focus);
        dest.writeString(this.gym);
        dest.writeString(this.image1);
        dest.writeString(this.image2);
        dest.writeString(this.kg);
        dest.writeString(this.language);
        dest.writeString(this.level);
        dest.writeString(this.move);
        dest.writeString(this.pause);
        dest.writeString(this.powercalc);
        dest.writeString(this.repetition);
        dest.writeString(this.sex);
        dest.writeString(this.speed);
        dest.writeString(this.time);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.warmingup);
        dest.writeString(this.workout);
        dest.writeString(this.startTime);
        dest.writeInt(this.sets);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte(done ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel read for write, ending with readInt for sets and readByte for done.
     */
    public Exercise(Parcel in) {
        this.active = in.readString();
        this.bodypart = in.readString();
        this.change = in.readString();
        this.code = in.readString();
        this.count = in.readString();
        this.deviceid = in.readString();
        this.difficulty = in.readString();
        this.distance = in.readString();
        this.exerciseID = in.readString();
        this.exerciseIdentifier = in.readString();
        this.fitness = in.readString();
        this.focus = in.readString();
        this.gym = in.readString();
        this.image1 = in.readString();
        this.image2 = in.readString();
        this.kg = in.readString();
        this.language = in.readString();
        this.level = in.readString();
        this.move = in.readString();
        this.pause = in.readString();
        this.powercalc = in.readString();
        this.repetition = in.readString();
        this.sex = in.readString();
        this.speed = in.readString();
        this.time = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.warmingup = in.readString();
        this.workout = in.readString();
        this.startTime = in.readString();
        this.sets = in.readInt();
        this.done = in.readByte() != 0;
    }

    /**
     * Two exercises are equal when they have the same exerciseID; two without one are equal too.
     */
    @Override
    public boolean equals(Object object) {
        // Starts false, so a null argument or one that is not an Exercise yields false; otherwise
        // only exerciseID decides. For example, two exercises with exerciseID "17" but different
        // titles are equal.
        boolean sameSame = false;

        if (object != null && object instanceof Exercise) {
            sameSame = TextUtils.equals(this.exerciseID, ((Exercise) object).exerciseID);
        }

        return sameSame;
    }

    /**
     * Public, as the Android Parcelable contract expects of the static CREATOR field.
     */
    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        @Override
        public Exercise[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new Exercise[size];
        }
    };

    /**
     * Names six movement patterns; getMoveType returns the word stored with each constant, e.g.
     * SQUAT gives "Squat".
     */
    public enum ExerciseMoveType {
        PUSH("Push"),
        PULL("Pull"),
        LUNGE("Lunge"),
        SQUAT("Squat"),
        TWIST("Twist"),
        BEND("Bend");


        private String type;

        ExerciseMoveType(String type) {
            this.type = type;
        }

        public String getMoveType() {
            return type;
        }


    }

    /**
     * Two level constants, each paired with a two-letter code that getLevelType returns, e.g.
     * REGULAR_FITNESS gives "RF".
     */
    public enum ExerciseLevelType {
        FUNCTIONAL_ZONE("FZ"),
        REGULAR_FITNESS("RF");


        private String levelTtype;

        ExerciseLevelType(String levelTtype) {
            this.levelTtype = levelTtype;
        }

        public String getLevelType() {
            return levelTtype;
        }
    }

}
