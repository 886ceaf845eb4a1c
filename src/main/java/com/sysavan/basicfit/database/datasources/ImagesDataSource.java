package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.ExerciseImage;

import java.util.List;

public class ImagesDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"_id", 
		"imageid",
		"content"
	};
	
	public ImagesDataSource(final Context context)
	{
		super(context);
	}
	
	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> exerciseImage)
	{
		// If any insert below throws, the rollback leaves the table empty, since this delete
		// already committed.
		clearTableBeforeInsert("images");
		
		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity image : exerciseImage)
			{
				// Each entry must be an ExerciseImage; a cast failure rolls back the whole batch.
				final ContentValues contentValues = DatabaseOperationsHelper.createExerciseImagesContentValue((ExerciseImage) image);
				database.insert("images", null, contentValues);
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
