package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;
import com.sysavan.basicfit.entities.Message;

import java.util.List;

public class MessageDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"avatarid", 
		"date", 
		"sender",
		"_id", 
		"message",
		"subject", 
		"type"
	};

	public MessageDataSource(final Context context)
	{
		super(context);
	}

	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> messages)
	{
		// If the insert loop throws, the table is left empty, because this delete has already
		// committed.
		clearTableBeforeInsert("messages");

		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity message : messages)
			{
				// A non-Message entry throws, and the catch rolls back every row inserted by this
				// call.
				final ContentValues contentValues = DatabaseOperationsHelper.createMessageContentValue((Message) message);
				database.insert("messages", null, contentValues);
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
