/*
 * Serves read-only queries over the app's SQLite tables through content URIs under one authority.
 * A static UriMatcher maps each table path, and each path followed by a numeric id, to a match
 * code. query switches on that code to pick the table and, for id URIs, limits the result to the
 * row with that _id. delete, insert, update and getType return fixed values and never touch the
 * database. onCreate must run before query, because it creates the helper that query uses.
 */
package com.sysavan.basicfit.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sysavan.basicfit.database.DefaultSQLiteHelper;

public class BFHCContentProvider extends ContentProvider {
	
	/**
	 * Created in onCreate and used by query to open a readable database; it is null until onCreate
	 * has run.
	 */
	private DefaultSQLiteHelper databaseHelper;
	private static final String AUTHORITY = "com.sysavan.basicfit";
	
	// URI paths
	private static final String EXERCISES_PATH = "exercises";
	private static final String IMAGES_PATH = "images";
	private static final String CLUBS_PATH = "clubs";
	private static final String MESSAGES_PATH = "messages";
	private static final String EXERCISES_HISTORY_PATH = "exerciseshistory";
	private static final String WORKOUT_OF_THE_MONTH_PATH = "workoutofthemonth";
	
	// match codes for whole tables
	private static final int EXERCISES = 1;
	/**
	 * Whole-table codes are odd, and each single-row code is one more than its table's code; group
	 * lessons use 5 and 6, declared further down.
	 */
	private static final int IMAGES = 3;
	private static final int CLUBS = 7;
	private static final int MESSAGES = 9;
	private static final int EXERCISES_HISTORY = 11;
	private static final int WORKOUT_OF_THE_MONTH = 13;
	
	// match codes for single rows by id
	private static final int EXERCISES_ID = 2;
	private static final int IMAGES_ID = 4;
	private static final int CLUBS_ID = 8;
	private static final int MESSAGES_ID = 10;
	private static final int EXERCISES_HISTORY_ID = 12;
	private static final int WORKOUT_OF_THE_MONTH_ID = 14;
	
	public static final Uri CONTENT_URI_EXERCISES = Uri.parse("content://" + AUTHORITY + "/" + EXERCISES_PATH);	
	public static final Uri CONTENT_URI_IMAGES = Uri.parse("content://" + AUTHORITY + "/" + IMAGES_PATH);
	/**
	 * This path is written as a literal, so it must stay equal to "group_lessons" in the matcher
	 * and in query.
	 */
	public static final Uri CONTENT_URI_GROUP_LESSONS =  Uri.parse("content://" + AUTHORITY + "/" + "group_lessons");
	public static final Uri CONTENT_URI_CLUBS =  Uri.parse("content://" + AUTHORITY + "/" + CLUBS_PATH);
	public static final Uri CONTENT_URI_MESSAGES =  Uri.parse("content://" + AUTHORITY + "/" + MESSAGES_PATH);
	public static final Uri CONTENT_URI_EXERCISES_HISTORY =  Uri.parse("content://" + AUTHORITY + "/" + EXERCISES_HISTORY_PATH);
	public static final Uri CONTENT_URI_WORKOUT_OF_THE_MONTH =  Uri.parse("content://" + AUTHORITY + "/" + WORKOUT_OF_THE_MONTH_PATH);

	private static final int GROUP_LESSONS = 5;
	private static final int GROUP_LESSONS_ID = 6;
	/**
	 * A URI with no registered pattern matches as NO_MATCH, which sends query to its default case.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Registered once, at class load. "#" matches only a numeric segment, so clubs/12 gives
	 * CLUBS_ID, while clubs/abc matches nothing.
	 */
	static 
	{
		// content tables
		sUriMatcher.addURI(AUTHORITY, EXERCISES_PATH, EXERCISES);
		sUriMatcher.addURI(AUTHORITY, IMAGES_PATH, IMAGES);
		sUriMatcher.addURI(AUTHORITY, "group_lessons", GROUP_LESSONS);
		sUriMatcher.addURI(AUTHORITY, CLUBS_PATH, CLUBS);
		sUriMatcher.addURI(AUTHORITY, MESSAGES_PATH, MESSAGES);
		sUriMatcher.addURI(AUTHORITY, EXERCISES_HISTORY_PATH, EXERCISES_HISTORY);
		sUriMatcher.addURI(AUTHORITY, WORKOUT_OF_THE_MONTH_PATH, WORKOUT_OF_THE_MONTH);
		

		// respective selection tables
		sUriMatcher.addURI(AUTHORITY, EXERCISES_PATH+"/#", EXERCISES_ID);
		sUriMatcher.addURI(AUTHORITY, IMAGES_PATH+"/#", IMAGES_ID);
		sUriMatcher.addURI(AUTHORITY, "group_lessons/#", GROUP_LESSONS_ID);
		sUriMatcher.addURI(AUTHORITY, CLUBS_PATH+"/#" , CLUBS_ID);
		sUriMatcher.addURI(AUTHORITY, MESSAGES_PATH+"/#" , MESSAGES_ID);
		sUriMatcher.addURI(AUTHORITY, EXERCISES_HISTORY_PATH+"/#" , EXERCISES_HISTORY_ID);
		sUriMatcher.addURI(AUTHORITY, WORKOUT_OF_THE_MONTH_PATH+"/#" , WORKOUT_OF_THE_MONTH_ID);
	}
  
	  /**
	   * Deleting is not supported; it always reports 0 rows and leaves the database unchanged.
	   */
	  @Override
	  public int delete(Uri uri, String selection, String[] selectionArgs) 
	  {
		  return 0;
	  }

	  /**
	   * Returns null for every URI, so no MIME type is reported.
	   */
	  @Override
	  public String getType(Uri uri) 
	  {
		  return null;
	  }

	  /**
	   * The values are ignored and nothing is written; the result is always null.
	   */
	  @Override
	  public Uri insert(Uri uri, ContentValues values) 
	  {
		  return null;
	  }

	  /**
	   * Only builds the helper; the database itself is opened on each query through
	   * getReadableDatabase.
	   */
	  @Override
	  public boolean onCreate() 
	  {
		  databaseHelper = new DefaultSQLiteHelper(getContext());
		  return false;
	  }

	  @Override
	  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	  {
	    // Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	   
	    // For id codes, path segment 1 is the id. For example, messages/7 has the segments
	    // [messages, 7], which gives the restriction _id=7; the builder combines it with any
	    // selection the caller passes.
	    switch (sUriMatcher.match(uri)) 
	    {
	    
	    case EXERCISES:
	    	qb.setTables("exercises");
	    	break;
	    case EXERCISES_ID:
	    	qb.setTables("exercises");
	    	qb.appendWhere("_id" + 
	    					"=" + uri.getPathSegments().get(1));
	    	break;
	 
	    case IMAGES:
	    	qb.setTables("images");
	    	break;
	    case IMAGES_ID:
	    	qb.setTables("images");
	    	qb.appendWhere("_id" + 
	    					"=" + uri.getPathSegments().get(1)); 
	    	break;
	    	
	    case GROUP_LESSONS:
	    	qb.setTables("group_lessons");
	    	break;
	    case GROUP_LESSONS_ID:
	    	qb.setTables("group_lessons");
	    	qb.appendWhere("_id" + 
	    					"=" + uri.getPathSegments().get(1)); 
	    	break;	    	

	    case CLUBS:
	    	qb.setTables("clubs");
	    	break;
	    case CLUBS_ID:
	    	qb.setTables("clubs");
	    	qb.appendWhere("_id" + 
	    					"=" + uri.getPathSegments().get(1));
	    	break;
	    	
	    case MESSAGES:
	    	qb.setTables("messages");
	    	break;
	    case MESSAGES_ID:
	    	qb.setTables("messages");
	    	qb.appendWhere("_id" + 
	    					"=" + uri.getPathSegments().get(1));
	    	break;
	    	
	    // The URI path "exerciseshistory" reads the table "history".
	    case EXERCISES_HISTORY:
	    	qb.setTables("history");
	    	break;
	    case EXERCISES_HISTORY_ID:
	    	qb.setTables("history");
	    	qb.appendWhere("_id" + 
	    			"=" + uri.getPathSegments().get(1));
	    	break;
	    	
	    // The URI path "workoutofthemonth" reads the table "workouts".
	    case WORKOUT_OF_THE_MONTH:
	    	qb.setTables("workouts");
	    	break;	 
	    	
	    case WORKOUT_OF_THE_MONTH_ID:
	    	qb.setTables("workouts");
	    	qb.appendWhere("_id" + 
	    			"=" + uri.getPathSegments().get(1));
	    	break;	    	
	    	
	    // Reached for NO_MATCH, so an unknown URI fails before the database is opened.
	    default:
	    	throw new IllegalArgumentException("Unknown URI " + uri);
	    }

	    // If opening or querying throws, the stack trace is printed and null is returned, so
	    // callers must handle a null cursor.
	    Cursor c  = null;
	    try 
	    {
	    	SQLiteDatabase db = databaseHelper.getReadableDatabase();
	    	c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	    	// Registers the cursor for changes to the requested URI, so a notifyChange on that URI
	    	// can prompt observers to reload.
	    	c.setNotificationUri(getContext().getContentResolver(), uri);
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
	    return c;
	  }

	  /**
	   * Updating is not supported; it always reports 0 rows changed.
	   */
	  @Override
	  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	  {
		  return 0;
	  }
}
