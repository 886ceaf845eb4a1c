/*
 * Wraps a list of Exercise objects as a Parcelable. writeToParcel writes the list with
 * writeTypedList and the private Parcel constructor reads it back through Exercise.CREATOR, so
 * both sides must agree on the element type.
 */
package com.sysavan.basicfit.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Workout implements Parcelable {

	public static final String TAG = "workouts";
	private List<Exercise> exerciseArray;

	public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
		public Workout createFromParcel(Parcel in) {
			return new Workout(in);
		}

		public Workout[] newArray(int size) {
			return new Workout[size];
		}
	};

	/**
	 * Keeps the given list itself, so changes made through either reference are seen by both.
	 */
	public Workout(List<Exercise> workOut) {
		exerciseArray = workOut;
	}

	/**
	 * The size is only the starting capacity; the list begins empty, so size() returns 0 until
	 * exercises are added.
	 */
	public Workout(int size) {
		exerciseArray = new ArrayList<Exercise>(size);
	}

	private Workout(Parcel in) {
		exerciseArray = new ArrayList<Exercise>();
		in.readTypedList(exerciseArray, Exercise.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(exerciseArray);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The key is a list index from 0 to size(); inserting shifts later exercises one place up, and
	 * a key outside that range throws IndexOutOfBoundsException.
	 */
	public void addExerciseToArray(int key, Exercise exercise) {
		exerciseArray.add(key, exercise);
	}

	public Exercise getExerciseFromArray(int key) {
		return exerciseArray.get(key);
	}

	public int size() {
		return exerciseArray.size();
	}

	public List<Exercise> getExercises() {
		return exerciseArray;
	}

}
