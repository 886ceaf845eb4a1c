package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.basicfit.database.DatabaseOperationsHelper;
import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.entities.DatabaseEntity;

import java.util.List;

public class ClubsDataSource extends BaseDatabaseActions
{
	public static final String[] ALL_COLUMNS = new String[] {
		"active", 
		"club_address1",
		"club_address2",
		"club_area_id",
		"club_arrearsdate",
		"club_bank_account_name", 
		"club_bankaccount",
		"club_city", 
		"club_collectionAgency", 
		"club_comp_arrearsdate",
		"club_comp_testarrearsdate",
		"club_costcentre", 
		"club_email", 
		"club_fax",
		"club_generatingDD", 
		"club_id",
		"imageid",
		"latitude", 
		"club_lcid", 
		"longitude",
		"club_manager_email", 
		"club_manager_name", 
		"club_manager_signature_casual",
		"club_manager_signature_formal", 
		"club_name", 
		"club_next_reminder",
		"club_phone", 
		"club_postcode",
		"club_shortname",
		"club_testarrearsdate", 
		"clubid"
	};
	
	public ClubsDataSource(final Context context)
	{
		super(context);
	}
	
	/**
	 * Stores data to database.
	 * 
	 */
	@Override
	public void storeDataToDatabase(final Context context, final List<? extends DatabaseEntity> clubs)
	{
		// The delete commits in its own transaction. If an insert below throws, the rollback
		// leaves the table empty rather than holding the old clubs.
		clearTableBeforeInsert("clubs");

		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try
		{
			for (final DatabaseEntity club : clubs)
			{
				// Each entry must be a Club; any other type throws ClassCastException, which is
				// caught below and rolls back every insert made by this call.
				final ContentValues contentValues = DatabaseOperationsHelper.createClubsContentValue((Club) club);
				// insert returns -1 instead of throwing when a row is rejected, so that row is
				// skipped and the others still commit.
				database.insert("clubs", null, contentValues);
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
