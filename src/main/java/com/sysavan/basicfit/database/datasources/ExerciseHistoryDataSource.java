package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.ExerciseHistory;

import java.util.List;

public class ExerciseHistoryDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"calories", 
		"exerciseid", 
		"focus_type", 
		"_id",
		"kilo", 
		"repetitions",
		"sets",
		"time_spend", 
		"time_start"
	};

	public ExerciseHistoryDataSource(final Context context)
	{
		super(context);
	}

	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> exerciseHistoryList)
	{
		// The delete has already committed by the time the loop runs, so a failure in the loop
		// leaves the table empty.
		clearTableBeforeInsert("history");

		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity exerciseRecord : exerciseHistoryList)
			{
				// An entry that is not an ExerciseHistory throws here, and the catch rolls back
				// all rows inserted by this call.
				final ContentValues contentValues = DatabaseOperationsHelper
						.createExerciseHistoryContentValue((ExerciseHistory) exerciseRecord);
				database.insert("history", null, contentValues);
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
