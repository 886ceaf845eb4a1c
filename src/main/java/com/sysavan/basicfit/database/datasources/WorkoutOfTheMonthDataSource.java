package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;

import java.util.List;

public class WorkoutOfTheMonthDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"active", 
		"description", 
		"exerciseid", 
		"_id", 
		"image1",
		"image2", 
		"images", 
		"language",
		"title"
	};
	
	public WorkoutOfTheMonthDataSource(final Context context)
	{
		super(context);
	}
	
	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> workoutOfTheMonthList)
	{
		// This delete commits before the inserts, so a failure in the loop leaves the table empty.
		clearTableBeforeInsert("workouts");

		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity workoutOfTheMonth : workoutOfTheMonthList)
			{
				// A non-WorkoutOfTheMonth entry throws here and rolls back the batch. A row
				// rejected by insert only returns -1 and is skipped.
				final ContentValues contentValues = DatabaseOperationsHelper.createWorkoutOfTheMonthContentValue((WorkoutOfTheMonth) workoutOfTheMonth);
				database.insert("workouts", null, contentValues);
			}
			database.setTransactionSuccessful();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}
}
