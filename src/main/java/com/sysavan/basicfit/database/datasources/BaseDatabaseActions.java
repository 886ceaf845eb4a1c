package com.sysavan.basicfit.database.datasources;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sysavan.basicfit.database.DefaultSQLiteHelper;
import com.sysavan.basicfit.entities.DatabaseEntity;

import java.util.List;

public abstract class BaseDatabaseActions
{
	// Database fields
	protected SQLiteDatabase database;
	private DefaultSQLiteHelper sqLHelper;

	public BaseDatabaseActions(final Context context)
	{
		sqLHelper = new DefaultSQLiteHelper(context);
	}

	public void open() throws SQLException
	{
		// Replaces any handle kept from an earlier open() call.
		database = sqLHelper.getWritableDatabase();
	}

	public void close()
	{
		database.close();
	}

	/**
	 * Stores data to database.
	 * 
	 */
	public abstract void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> entity);

	/**
	 * Removes all data from specified table.
	 * 
	 * @param tablename
	 *            Table name.
	 */
	public final void clearTableBeforeInsert(final String tablename)
	{
		try
		{
			// With synchronous=OFF, SQLite does not wait for the disk to flush on commit, which
			// speeds up writes at the cost of durability on a crash. The finally block restores
			// NORMAL whether the delete succeeds or fails.
			database.execSQL("PRAGMA synchronous=OFF");

			database.beginTransaction();
			try
			{
				database.delete(tablename, null, null);
				// Without this mark endTransaction rolls the delete back. An exception from delete
				// skips it, so the table keeps its rows and the error is only printed.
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
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes table.
	 * 
	 * @param tablename
	 *            Table name.
	 */
	public final void dropTableIfExists(final String tablename)
	{
		// The name is placed into the SQL text as given, not bound as a parameter.
		database.execSQL("DROP TABLE IF EXISTS " + tablename);
	}

	/**
	 * Removes item from specified table.
	 * 
	 * @param tablename
	 *            Table name.
	 * @param column
	 *            Column name.
	 * @param value
	 *            Value of removable item.
	 */
	public final void deleteFromTableWhere(final String tablename, final String column, final String value)
	{
		try
		{
			database.execSQL("PRAGMA synchronous=OFF");

			database.beginTransaction();
			try
			{
				// The value is bound as a parameter, and every row whose column equals it is
				// removed. For example, column "exercise_id" with value "12" deletes all rows for
				// that exercise.
				database.delete(tablename, column + "=?", new String[] { value });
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
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
}
