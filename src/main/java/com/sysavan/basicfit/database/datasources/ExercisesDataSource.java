package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.Exercise;

import java.util.List;

public class ExercisesDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"active", 
		"bodypart", 
		"change", 
		"code",
		"count",
		"deviceid", 
		"difficulty", 
		"distance", 
		"exerciseid", 
		"fitness", 
		"focus", 
		"gym", 
		"_id",
		"image1", 
		"image2",
		"images", 
		"kg",
		"language", 
		"level", 
		"move",
		"pause",
		"powercalc", 
		"repetition", 
		"sex", 
		"speed",
		"time",
		"type", 
		"warmingup", 
		"workout"	
	};
	
	public ExercisesDataSource(final Context context)
	{
		super(context);
	}

	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> exercises)
	{
		// Because this delete commits before the inserts start, an exception in the loop below
		// leaves the table empty rather than restoring the old rows.
		clearTableBeforeInsert("exercises");

		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity exercise : exercises)
			{
				// A non-Exercise entry throws ClassCastException, which rolls back the whole
				// batch. A rejected row only makes insert return -1 and is skipped.
				final ContentValues contentValues = DatabaseOperationsHelper.createExerciseContentValue((Exercise) exercise);
				database.insert("exercises", null, contentValues);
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
