/*
 * Describes one workout of the month three ways: Gson maps its fields to JSON keys, the static
 * column constants and CREATE_DATA_TABLE give its SQLite layout, and the Parcelable methods pass
 * it between Android components. The Parcel constructor and writeToParcel must handle the seven
 * strings in the same order.
 */
package com.sysavan.basicfit.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkoutOfTheMonth extends DatabaseEntity implements Parcelable {

	@SerializedName("exerciseid")
	private String exerciseID;
	@SerializedName("language")
	private String language;
	@SerializedName("active")
	private String isActive;
	@SerializedName("title")
	private String title;
	@SerializedName("description")
	private String description;
	/**
	 * Expose with serialize set to false only takes effect when the Gson instance honours Expose
	 * annotations; then the two image fields are read from JSON but left out when writing.
	 */
	@Expose(serialize = false)
	private String image1;
	@Expose(serialize = false)
	private String image2;

	public static final String TABLE_NAME = "workouts";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_EXERCISE_ID = "exerciseid";
	public static final String COLUMN_LANGUAGE = "language";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";

	public static final String COLUMN_IMAGES = "images";

	public static final String COLUMN_IMAGE1_ID = "image1";
	public static final String COLUMN_IMAGE2_ID = "image2";

	/**
	 * Carries a trailing comma and space so that each column separates itself from the next; the
	 * last column ends with " text);" instead. The result is: create table workouts(_id integer
	 * primary key, exerciseid text, language text, active text, title text, description text,
	 * image1 text, image2 text);
	 */
	private static final String type_text = " text, ";
	public static final String CREATE_DATA_TABLE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key, " + COLUMN_EXERCISE_ID
			+ type_text + COLUMN_LANGUAGE + type_text + COLUMN_ACTIVE
			+ type_text + COLUMN_TITLE + type_text + COLUMN_DESCRIPTION
			+ type_text + COLUMN_IMAGE1_ID + type_text + COLUMN_IMAGE2_ID
			+ " text);";

	public String getExerciseID() {
		return exerciseID;
	}

	public void setExerciseID(String exerciseID) {
		this.exerciseID = exerciseID;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them; adding a field means
	 * adding it at the same position in both methods.
	 */
	public WorkoutOfTheMonth(Parcel in) {

		exerciseID = in.readString();
		language = in.readString();
		isActive = in.readString();
		title = in.readString();
		description = in.readString();
		image1 = in.readString();
		image2 = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(exerciseID);
		dest.writeString(language);
		dest.writeString(isActive);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(image1);
		dest.writeString(image2);
	}

	public static final Parcelable.Creator<WorkoutOfTheMonth> CREATOR = new Parcelable.Creator<WorkoutOfTheMonth>() {
		public WorkoutOfTheMonth createFromParcel(Parcel source) {
			return new WorkoutOfTheMonth(source);
		}

		public WorkoutOfTheMonth[] newArray(int size) {
			return new WorkoutOfTheMonth[size];
		}
	};

}
