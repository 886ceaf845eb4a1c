package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.GroupLesson;

import java.util.List;

public class GroupLessonsDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"active", 
		"description", 
		"_id", 
		"language", 
		"start", 
		"title", 
		"type"	
	};
	
	public GroupLessonsDataSource(final Context context)
	{
		super(context);
	}
	
	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> entity)
	{
		// Commits separately, so a failed insert below leaves the table empty.
		clearTableBeforeInsert("group_lessons");

		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity groupLesson : entity)
			{
				// The club id is passed as null here, unlike storeDataToDatabaseByLesson, which
				// stores the given one.
				final ContentValues contentValues = DatabaseOperationsHelper.createGroupLessonsExerciseContentValue((GroupLesson) groupLesson, null);
				database.insert("group_lessons", null, contentValues);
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
	
	public void storeDataToDatabaseByLesson(final Context context, final GroupLesson lesson, final String clubID)
	{
		// No clearing happens here, so rows from earlier calls stay in the table.
		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			final ContentValues contentValues = DatabaseOperationsHelper.createGroupLessonsExerciseContentValue(lesson, clubID);
			// A repeated lesson becomes a second row unless a table constraint rejects it, in
			// which case insert returns -1 and nothing is added.
			database.insert("group_lessons", null, contentValues);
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
