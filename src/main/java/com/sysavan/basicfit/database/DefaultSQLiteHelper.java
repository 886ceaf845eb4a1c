/*
 * Opens the app's main SQLite database, basicfit.db, at schema version 5. onCreate builds eight
 * tables: exercises, images, group_lessons, clubs, messages, history, exerciseweight_table and
 * workouts, each keyed by an integer primary key _id. onUpgrade drops all eight and calls onCreate
 * again, so moving from any older version erases every stored row. The public constants name those
 * tables and columns for the helper classes, while onCreate spells the same names as literals, so
 * both must be changed together.
 */
package com.sysavan.basicfit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DefaultSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATA_BASE_NAME = "basicfit.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A lower stored version
	 * triggers onUpgrade, so raising this wipes all tables on existing installs. A higher stored
	 * version goes to onDowngrade, which is not overridden here and whose default throws.
	 */
	private static final int DATA_BASE_VERSION = 5;

	/**
	 * A null CursorFactory means default cursors. The file is opened or created on the first
	 * getReadableDatabase or getWritableDatabase call, not here.
	 */
	public DefaultSQLiteHelper(Context context) {
		super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
	}

	/**
	 * Runs only when the file has no schema yet, inside the helper's transaction.
	 * exerciseIdentifier and done exist only here, with no constant. Under SQLite affinity rules,
	 * text and type_text give text, integer gives integer, blob gives blob, and boolean, matching
	 * none of these, gives numeric.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

		// Create exercise schema table
		database.execSQL("create table " + DefaultSQLiteHelper.EXERCISES_TABLE
				+ "(" + "_id" + " integer primary key, " + "exerciseid"
				+ " text, " + "exerciseIdentifier" + " text, " + "title"
				+ " text, " + "focus" + " text, " + "move" + " text, " + "sex"
				+ " text, " + "level" + " text, " + "distance" + " text, "
				+ "powercalc" + " text, " + "type" + " text, " + "bodypart"
				+ " text, " + "kg" + " integer, " + "time" + " text, "
				+ "speed" + " text, " + "repetition" + " text, " + "warmingup"
				+ " text, " + "workout" + " text, " + "difficulty" + " text, "
				+ "gym" + " text, " + "count" + " text, " + "pause" + " text, "
				+ "change" + " text, " + "code" + " text, " + "fitness"
				+ " text, " + "active text, " + "deviceid text, "
				+ "language text, " + "image1 text, " + "image2 text, done "
				+ "boolean);");

		// Create images schema table
		database.execSQL("create table " + DefaultSQLiteHelper.IMAGES_TABLE
				+ "(" + "_id" + " integer primary key, " + "imageid"
				+ " text, " + "content" + " blob);");

		// Create group_lessons schema table
		database.execSQL("create table " + DefaultSQLiteHelper.GROUP_LESSONS_TABLE
				+ "(" + "_id" + " integer primary key, " + "title"
				+ " text, " + "type" + " text, " + "description" + " text, "
				+ "language" + " text, " + "active" + " text, " + "start"
				+ " type_text, " + "club_id" + " text);");

		// Create clubs schema table
		database.execSQL("create table " + DefaultSQLiteHelper.CLUBS_TABLE
				+ "(" + "_id" + " integer primary key," + " club_manager_name"
				+ " text," + " club_city" + " text," + " club_next_reminder"
				+ " text," + " club_manager_signature_casual" + " text,"
				+ " club_manager_signature_formal" + " text,"
				+ " club_bank_account_name" + " text," + " club_testarrearsdate"
				+ " text," + " club_costcentre" + " text," + " club_bankaccount"
				+ " text," + " club_email" + " text," + " club_phone" + " text,"
				+ " club_name" + " text," + " clubid" + " text," + " club_fax"
				+ " text," + " longitude" + " text," + " latitude" + " text,"
				+ " club_comp_arrearsdate" + " text," + " club_manager_email"
				+ " text," + " club_collectionAgency" + " text,"
				+ " club_postcode" + " text," + " club_arrearsdate" + " text,"
				+ " club_address1" + " text," + " club_address2" + " text,"
				+ " club_generatingDD" + " text," + " imageid" + " text,"
				+ " club_area_id" + " text," + " club_shortname" + " text,"
				+ " club_lcid" + " text," + " club_id" + " text,"
				+ " club_comp_testarrearsdate" + " text," + " active" + " text);");

		// Create messages schema table
		database.execSQL("create table " + DefaultSQLiteHelper.MESSAGES_TABLE
				+ "(" + "_id" + " integer primary key, " + "subject"
				+ " text, " + "message" + " text, " + "sender" + " text, "
				+ "type" + " text, " + "date" + " integer, " + "avatarid"
				+ " integer);");

		// Create history schema table
		database.execSQL("create table " + DefaultSQLiteHelper.HISTORY_TABLE
				+ "(" + "_id" + " integer primary key, " + "user" + " text, "
				+ "exerciseid" + " text, " + "kilo" + " text, "
				+ "repetitions" + " text, " + "sets" + " text, "
				+ "focus_type" + " text, " + "calories" + " text, "
				+ "time_start" + " text, " + "time_spend" + " type_text);");

		// Create exercise weight schema table
		database.execSQL("create table "
				+ DefaultSQLiteHelper.EXERCISES_WEIGHT_TABLE + "(" + "_id"
				+ " integer primary key, " + "exercise_id" + " text, "
				+ "exercise_weight" + " integer);");

		// Create workouts schema table
		database.execSQL("create table " + DefaultSQLiteHelper.WORKOUTS_TABLE
				+ "(" + "_id" + " integer primary key, " + "exerciseid"
				+ " text, " + "language" + " text, " + "active" + " text, "
				+ "title" + " text, " + "description" + " text, " + "image1"
				+ " text, " + "image2" + " text);");
	}

	// Drops every table and recreates the schema
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// IF EXISTS lets the rebuild succeed even when an older schema lacked one of these tables,
		// whatever oldVersion and newVersion are.
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.EXERCISES_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.IMAGES_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.GROUP_LESSONS_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.CLUBS_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.MESSAGES_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.HISTORY_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.EXERCISES_WEIGHT_TABLE);
		database.execSQL("DROP TABLE IF EXISTS "
				+ DefaultSQLiteHelper.WORKOUTS_TABLE);

		// A table created in onCreate but not dropped above makes this call fail with a
		// table-already-exists error whenever the old file contains it.
		onCreate(database);
	}

	// Exercises table
	public static final String EXERCISES_TABLE = "exercises";

	/**
	 * Literal initializers make these compile-time constants, so they can sit after the methods
	 * that use them. Every exercises column is text except kg, which is integer. _id and the
	 * exerciseIdentifier column are separate from exerciseid.
	 */
	public static final String EXERCISES_COLUMN_ID = "_id",
	EXERCISES_COLUMN_EXERCISE_ID = "exerciseid",
	EXERCISES_COLUMN_FOCUS = "focus", EXERCISES_COLUMN_LEVEL = "level",
			EXERCISES_COLUMN_TYPE = "type", EXERCISES_COLUMN_POWERCALC = "powercalc",
			EXERCISES_COLUMN_FITNESS = "fitness", EXERCISES_COLUMN_DISTANCE = "distance",
			EXERCISES_COLUMN_BODYPART = "bodypart", EXERCISES_COLUMN_KG = "kg",
			EXERCISES_COLUMN_TIME = "time", EXERCISES_COLUMN_SPEED = "speed",
			EXERCISES_COLUMN_REPETITION = "repetition", EXERCISES_COLUMN_WARMING_UP = "warmingup",
			EXERCISES_COLUMN_WORKOUT = "workout", EXERCISES_COLUMN_DIFFICULTY = "difficulty",
			EXERCISES_COLUMN_GYM = "gym", EXERCISES_COLUMN_COUNT = "count", EXERCISES_COLUMN_ACTIVE = "active",
			EXERCISES_COLUMN_MOVE = "move", EXERCISES_COLUMN_PAUSE = "pause",
			EXERCISES_COLUMN_CHANGE = "change", EXERCISES_COLUMN_CODE = "code",
			EXERCISES_COLUMN_DEVICEID = "deviceid", EXERCISES_COLUMN_LANGUAGE = "language",
			EXERCISES_COLUMN_SEX = "sex", EXERCISES_COLUMN_IMAGE1 = "image1",
			EXERCISES_COLUMN_IMAGE2 = "image2", EXERCISES_COLUMN_TITLE = "title";

	// Exercises weight table
	public static final String EXERCISES_WEIGHT_TABLE = "exerciseweight_table";

	/**
	 * Column names for exerciseweight_table; exercise_weight is declared integer.
	 */
	public static final String EXERCISE_WEIGHT_COLUMN_ID = "_id",
			EXERCISE_WEIGHT_COLUMN_EXERCISE_ID = "exercise_id",
			EXERCISE_WEIGHT_COLUMN_EXERCISE_WEIGHT = "exercise_weight";

	// Images table
	public static final String IMAGES_TABLE = "images";

	/**
	 * Column names for images; imageid is text and content is a blob column.
	 */
	public static final String IMAGES_COLUMN_ID = "_id",
			IMAGES_COLUMN_IMAGE_ID = "imageid", IMAGES_COLUMN_CONTENT = "content";

	// Group_lessons table
	public static final String GROUP_LESSONS_TABLE = "group_lessons";

	/**
	 * Column names for group_lessons; club_id holds the id passed separately to
	 * createGroupLessonsExerciseContentValue.
	 */
	public static final String GROUP_LESSONS_COLUMN_ID = "_id",
			GROUP_LESSONS_COLUMN_TITLE = "title",
			GROUP_LESSONS_COLUMN_TYPE = "type",
			GROUP_LESSONS_COLUMN_START = "start",
			GROUP_LESSONS_COLUMN_DESCRIPTION = "description",
			GROUP_LESSONS_COLUMN_CLUB_ID = "club_id",
			GROUP_LESSONS_COLUMN_LANGUAGE = "language",
			GROUP_LESSONS_COLUMN_IS_ACTIVE = "active";

	// Clubs table
	public static final String CLUBS_TABLE = "clubs";

	/**
	 * Column names for clubs, with two distinct id columns: CLUBS_COLUMN_CLUB_ID is clubid and
	 * CLUBS_COLUMN_CLUB_ID2 is club_id. imageid shares its name with the images column, but no
	 * foreign key links them.
	 */
	public static final String CLUBS_COLUMN_ID = "_id",
			CLUBS_COLUMN_CLUB_MANAGER_NAME = "club_manager_name",
			CLUBS_COLUMN_CLUB_CITY = "club_city",
			CLUBS_COLUMN_CLUB_NEXT_REMINDER = "club_next_reminder",
			CLUBS_COLUMN_CLUB_MANAGER_SIGNATURE_CASUAL = "club_manager_signature_casual",
			CLUBS_COLUMN_CLUB_MANAGER_SIGNATURE_FORMAL = "club_manager_signature_formal",
			CLUBS_COLUMN_CLUB_BANK_ACCOUNT_NAME = "club_bank_account_name",
			CLUBS_COLUMN_CLUB_TESTARREARSDATE = "club_testarrearsdate",
			CLUBS_COLUMN_CLUB_COSTCENTRE = "club_costcentre",
			CLUBS_COLUMN_CLUB_BANK_ACCOUNT = "club_bankaccount",
			CLUBS_COLUMN_CLUB_EMAIL = "club_email",
			CLUBS_COLUMN_CLUB_PHONE = "club_phone",
			CLUBS_COLUMN_CLUB_NAME = "club_name",
			CLUBS_COLUMN_CLUB_ID = "clubid",
			CLUBS_COLUMN_CLUB_FAX = "club_fax",
			CLUBS_COLUMN_CLUB_LONGITUDE = "longitude",
			CLUBS_COLUMN_CLUB_LATITUDE = "latitude",
			CLUBS_COLUMN_CLUB_COMP_ARREARSDATE = "club_comp_arrearsdate",
			CLUBS_COLUMN_CLUB_MANAGER_EMAIL = "club_manager_email",
			CLUBS_COLUMN_CLUB_COLLECTIONAGENCY = "club_collectionAgency",
			CLUBS_COLUMN_CLUB_POSTCODE = "club_postcode",
			CLUBS_COLUMN_CLUB_ARREARSDATE = "club_arrearsdate",
			CLUBS_COLUMN_CLUB_ADDRESS1 = "club_address1",
			CLUBS_COLUMN_CLUB_ADDRESS2 = "club_address2",
			CLUBS_COLUMN_CLUB_GENERATINGDD = "club_generatingDD",
			CLUBS_COLUMN_IMAGE_ID = "imageid",
			CLUBS_COLUMN_CLUB_AREA_ID = "club_area_id",
			CLUBS_COLUMN_CLUB_SHORTNAME = "club_shortname",
			CLUBS_COLUMN_CLUB_LCID = "club_lcid",
			CLUBS_COLUMN_CLUB_ID2 = "club_id",
			CLUBS_COLUMN_CLUB_COMP_TESTARREARSDATE = "club_comp_testarrearsdate",
			CLUBS_COLUMN_IS_ACTIVE = "active";

	// Messages table
	public static final String MESSAGES_TABLE = "messages";

	/**
	 * Column names for messages; MESSAGES_COLUMN_FROM maps to the column sender, and date and
	 * avatarid are integer columns.
	 */
	public static final String MESSAGES_COLUMN_ID = "_id",
			MESSAGES_COLUMN_SUBJECT = "subject",
			MESSAGES_COLUMN_MESSAGE = "message", MESSAGES_COLUMN_FROM = "sender",
			MESSAGES_COLUMN_TYPE = "type", MESSAGES_COLUMN_DATE = "date",
			MESSAGES_COLUMN_AVATAR_ID = "avatarid";

	// History table
	public static final String HISTORY_TABLE = "history";

	/**
	 * Column names for history. Every one is text, including kilo, sets, repetitions and calories.
	 */
	public static final String HISTORY_COLUMN_ID = "_id",
			HISTORY_COLUMN_USER = "user", HISTORY_COLUMN_CALORIES = "calories",
			HISTORY_COLUMN_EXERCISE_ID = "exerciseid", HISTORY_COLUMN_FOCUS_TYPE = "focus_type",
			HISTORY_COLUMN_KILO = "kilo", HISTORY_COLUMN_REPETITIONS = "repetitions",
			HISTORY_COLUMN_SETS = "sets", HISTORY_COLUMN_TIME_SPEND = "time_spend",
			HISTORY_COLUMN_TIME_START = "time_start";

	// Workouts table
	public static final String WORKOUTS_TABLE = "workouts";
	/**
	 * Column names for workouts, one per line; all except _id are text columns.
	 */
	public static final String WORKOUTS_COLUMN_ID = "_id";
	public static final String WORKOUTS_COLUMN_TITLE = "title";
	public static final String WORKOUTS_COLUMN_IS_ACTIVE = "active";
	public static final String WORKOUTS_COLUMN_DESCRIPTION = "description";
	public static final String WORKOUTS_COLUMN_EXERCISE_ID = "exerciseid";
	public static final String WORKOUTS_COLUMN_IMAGE1 = "image1";
	public static final String WORKOUTS_COLUMN_IMAGE2 = "image2";
	public static final String WORKOUTS_COLUMN_LANGUAGE = "language";

}
