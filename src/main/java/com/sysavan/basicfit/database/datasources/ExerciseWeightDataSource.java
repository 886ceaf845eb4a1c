/*
 * Stores the weight recorded per exercise and reads single values back. Unlike the other data
 * sources it never empties its table: each entry replaces only the rows carrying its own exercise
 * id. query returns the first column of the first row of any query, or null. open() must be called
 * first.
 */
package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.ExerciseWeight;

import java.util.List;

public class ExerciseWeightDataSource extends BaseDatabaseActions
{
	public ExerciseWeightDataSource(final Context context)
	{
		super(context);
	}
	
	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> exerciseWeight)
	{
		database.execSQL("PRAGMA synchronous=OFF");

		database.beginTransaction();
		try
		{
			for (final DatabaseEntity ew : exerciseWeight)
			{
				// Deleting by exercise id before each insert keeps one fresh row per listed
				// exercise. Entries for A and B replace the rows of A and B and leave C alone; if
				// A appears twice, the later entry wins.
				database.delete(	
					"exerciseweight_table", 
					"exercise_id=?",
					new String[] { ((ExerciseWeight) ew).getExerciseID() }
				);
				final ContentValues contentValues = DatabaseOperationsHelper.createExerciseWeightContentValue((ExerciseWeight) ew);
				database.insert("exerciseweight_table", null, contentValues);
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
	
	public String query(	
		final String table, 
		final String[] columns, 
		final String selection,
		final String[] selectionArgs,
		final String groupBy, 
		final String having, 
		final String orderBy
	)
	{
		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			// The transaction is never marked successful, so endTransaction rolls it back. Nothing
			// is lost only because this method only reads.
			final Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			
			if(cursor == null) {
				return null;
			}
			
			if (cursor.getCount() > 0)
		    {
		        cursor.moveToFirst();
		        final String result = cursor.getString(0);
		        cursor.close();
		        return result;
		    }
			cursor.close();
			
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
		
		// Reached when the query finds no rows or throws.
		return null;
	}
}
