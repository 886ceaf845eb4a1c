/*
 * Fetches one randomly chosen exercise whose move column matches a pattern, through the exercises
 * content provider. It maps five columns into a new Exercise and closes the cursor.
 */
package com.sysavan.basicfit.database;

import android.content.Context;
import android.database.Cursor;

import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.provider.BFHCContentProvider;

public class ExerciseRequestHelper {

	private final String randomCondition;

	public ExerciseRequestHelper() {

		// Passed as the sort order; used as the ORDER BY clause, it returns at most one random
		// row.
		randomCondition = "RANDOM()" + " LIMIT 1";
	}

	public Exercise getRandomExercise(Context context, String moveType) {

		// moveType is bound as a LIKE pattern, so % and _ in it act as wildcards and ASCII letters
		// match regardless of case.
		String condition = DefaultSQLiteHelper.EXERCISES_COLUMN_MOVE + " LIKE ?";

		Cursor exerciseCursor = context.getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { DefaultSQLiteHelper.EXERCISES_COLUMN_TITLE,
						DefaultSQLiteHelper.EXERCISES_COLUMN_FOCUS,
						DefaultSQLiteHelper.EXERCISES_COLUMN_TYPE,
						DefaultSQLiteHelper.EXERCISES_COLUMN_IMAGE1,
						DefaultSQLiteHelper.EXERCISES_COLUMN_IMAGE2 },
				condition, new String[] { String.valueOf(moveType) },
				randomCondition);

		// If no exercise matches, the cursor is empty and the getString calls below throw.
		exerciseCursor.moveToFirst();

		Exercise exercise = new Exercise();
		exercise.setTitle(exerciseCursor.getString(0));
		exercise.setFocus(exerciseCursor.getString(1));
		exercise.setType(exerciseCursor.getString(2));
		exercise.setImage1(exerciseCursor.getString(3));
		exercise.setImage2(exerciseCursor.getString(4));
		exerciseCursor.close();

		return exercise;
	}
}
