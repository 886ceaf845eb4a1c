/*
 * Converts between the app's entity objects and SQLite rows. Each create*ContentValue method
 * copies an entity's getters into a ContentValues keyed by the column names in
 * DefaultSQLiteHelper, ready for an insert or update. None of them puts _id, so SQLite assigns it
 * on insert. The cursor readers go the other way: they read columns by position, so they depend on
 * the caller's projection order, and they never close the cursor they are given.
 */
package com.sysavan.basicfit.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.ExerciseImage;
import com.sysavan.basicfit.entities.ExerciseWeight;
import com.sysavan.basicfit.entities.GroupLesson;
import com.sysavan.basicfit.entities.Message;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;

public class DatabaseOperationsHelper {

	/**
	 * Fills every exercises column except _id, exerciseIdentifier and done. A column left out gets
	 * NULL on insert and keeps its old value on update. kg is declared integer, so its value is
	 * stored with integer affinity when it can be converted.
	 */
	public static ContentValues createExerciseContentValue(Exercise exercise) {

		ContentValues exerciseContentValue = new ContentValues();
		// Each key must name a column created in DefaultSQLiteHelper.onCreate, or the insert fails
		// because the table has no such column.
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_ACTIVE,
				exercise.getActive());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_BODYPART,
				exercise.getBodypart());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_CHANGE,
				exercise.getChange());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_CODE,
				exercise.getCode());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_COUNT,
				exercise.getCount());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_DEVICEID,
				exercise.getDeviceid());
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISES_COLUMN_DIFFICULTY,
				exercise.getDifficulty());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_DISTANCE,
				exercise.getDistance());
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISES_COLUMN_EXERCISE_ID,
				exercise.getExerciseID());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_FITNESS,
				exercise.getFitness());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_FOCUS,
				exercise.getFocus());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_GYM,
				exercise.getGym());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_IMAGE1,
				exercise.getImage1());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_IMAGE2,
				exercise.getImage2());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_KG,
				exercise.getKg());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_LANGUAGE,
				exercise.getLanguage());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_LEVEL,
				exercise.getLevel());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_MOVE,
				exercise.getMove());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_PAUSE,
				exercise.getPause());
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISES_COLUMN_POWERCALC,
				exercise.getPowercalc());
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISES_COLUMN_REPETITION,
				exercise.getRepetition());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_SEX,
				exercise.getSex());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_SPEED,
				exercise.getSpeed());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_TIME,
				exercise.getTime());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_TITLE,
				exercise.getTitle());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_TYPE,
				exercise.getType());
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISES_COLUMN_WARMING_UP,
				exercise.getWarmingup());
		exerciseContentValue.put(DefaultSQLiteHelper.EXERCISES_COLUMN_WORKOUT,
				exercise.getWorkout());

		return exerciseContentValue;
	}

	/**
	 * Row for exerciseweight_table: the exercise id as text and its weight in an integer column.
	 */
	public static ContentValues createExerciseWeightContentValue(
			ExerciseWeight exerciseWeight) {

		ContentValues exerciseContentValue = new ContentValues();
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISE_WEIGHT_COLUMN_EXERCISE_ID,
				exerciseWeight.getExerciseID());
		exerciseContentValue.put(
				DefaultSQLiteHelper.EXERCISE_WEIGHT_COLUMN_EXERCISE_WEIGHT,
				exerciseWeight.getExerciseWeight());

		return exerciseContentValue;
	}

	/**
	 * Row for the images table; the content column is declared blob and imageid is text.
	 */
	public static ContentValues createExerciseImagesContentValue(
			ExerciseImage exerciseImage) {

		ContentValues exerciseImageContentValue = new ContentValues();
		exerciseImageContentValue.put(
				DefaultSQLiteHelper.IMAGES_COLUMN_IMAGE_ID,
				exerciseImage.getImageId());
		exerciseImageContentValue.put(
				DefaultSQLiteHelper.IMAGES_COLUMN_CONTENT,
				exerciseImage.getContent());

		return exerciseImageContentValue;
	}

	/**
	 * The club id comes from the caller, not from the GroupLesson, and is written to club_id.
	 * start is declared type_text, which SQLite gives text affinity because the name contains
	 * TEXT.
	 */
	public static ContentValues createGroupLessonsExerciseContentValue(
			GroupLesson groupLesson, String clubId) {

		ContentValues groupLessonsExerciseContentValue = new ContentValues();
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_IS_ACTIVE,
				groupLesson.getIsActive());
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_DESCRIPTION,
				groupLesson.getDescription());
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_LANGUAGE,
				groupLesson.getLanguage());
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_START,
				groupLesson.getStartTime());
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_TITLE,
				groupLesson.getTitle());
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_TYPE,
				groupLesson.getType());
		groupLessonsExerciseContentValue.put(
				DefaultSQLiteHelper.GROUP_LESSONS_COLUMN_CLUB_ID, clubId);

		return groupLessonsExerciseContentValue;
	}

	/**
	 * Fills every clubs column except _id and club_bankaccount. There are two id columns:
	 * getClubId goes to clubid through CLUBS_COLUMN_CLUB_ID, and getClubID2 goes to club_id
	 * through CLUBS_COLUMN_CLUB_ID2, so swapping the constants swaps the stored values.
	 */
	public static ContentValues createClubsContentValue(Club club) {

		ContentValues clubsExerciseContentValue = new ContentValues();
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_IS_ACTIVE, club.getIsActive());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_ADDRESS1,
				club.getAdress1());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_ADDRESS2,
				club.getAdress2());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_AREA_ID,
				club.getClubAreaID());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_ARREARSDATE,
				club.getClubArreasDate());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_BANK_ACCOUNT_NAME,
				club.getBankAccountName());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_CITY, club.getCity());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_COLLECTIONAGENCY,
				club.getCollectionAgency());
		clubsExerciseContentValue
				.put(DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_COMP_ARREARSDATE,
						club.getClubCompArrearsDate());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_COMP_TESTARREARSDATE,
				club.getClubCompTestArrearsDate());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_COSTCENTRE,
				club.getClubCostCenter());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_EMAIL, club.getEmail());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_FAX, club.getFax());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_GENERATINGDD,
				club.getClubGeneratingDD());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_ID2, club.getClubID2());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_IMAGE_ID, club.getImageId());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_LATITUDE,
				club.getLatitude());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_LONGITUDE,
				club.getLongitude());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_LCID,
				club.getClubLCID());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_MANAGER_EMAIL,
				club.getManagerEmail());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_MANAGER_NAME,
				club.getManagerName());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_MANAGER_SIGNATURE_CASUAL,
				club.getManagerCasualSignature());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_MANAGER_SIGNATURE_FORMAL,
				club.getManagerFormalSignature());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_NAME, club.getName());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_NEXT_REMINDER,
				club.getNextReminder());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_PHONE, club.getPhone());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_POSTCODE,
				club.getPostCode());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_SHORTNAME,
				club.getClubShortName());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_TESTARREARSDATE,
				club.getTestArrearsDate());
		clubsExerciseContentValue.put(
				DefaultSQLiteHelper.CLUBS_COLUMN_CLUB_ID, club.getClubId());

		return clubsExerciseContentValue;
	}

	/**
	 * Fills all six message columns apart from _id. The from value lands in the column named
	 * sender, and date and avatarid are integer columns that createMessageFromCursor parses back
	 * from strings.
	 */
	public static ContentValues createMessageContentValue(Message message) {

		ContentValues messageContentValue = new ContentValues();
		messageContentValue.put(
				DefaultSQLiteHelper.MESSAGES_COLUMN_AVATAR_ID,
				message.getAvatarId());
		messageContentValue.put(DefaultSQLiteHelper.MESSAGES_COLUMN_DATE,
				message.getDate());
		messageContentValue.put(DefaultSQLiteHelper.MESSAGES_COLUMN_FROM,
				message.getFrom());
		messageContentValue.put(DefaultSQLiteHelper.MESSAGES_COLUMN_MESSAGE,
				message.getMessage());
		messageContentValue.put(DefaultSQLiteHelper.MESSAGES_COLUMN_SUBJECT,
				message.getSubject());
		messageContentValue.put(DefaultSQLiteHelper.MESSAGES_COLUMN_TYPE,
				message.getType());

		return messageContentValue;
	}

	/**
	 * Fills every history column except _id. All are declared text (time_spend as type_text, which
	 * still gives text affinity), so values such as kilo or calories come back from a cursor as
	 * strings.
	 */
	public static ContentValues createExerciseHistoryContentValue(
			ExerciseHistory exerciseRecord) {

		ContentValues exerciseHistoryContentValue = new ContentValues();
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_USER,
				exerciseRecord.getUser());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_CALORIES,
				exerciseRecord.getCalories());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_EXERCISE_ID,
				exerciseRecord.getExerciseID());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_FOCUS_TYPE,
				exerciseRecord.getFocusType());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_KILO,
				exerciseRecord.getKilo());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_REPETITIONS,
				exerciseRecord.getRepetitions());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_SETS, exerciseRecord.getSets());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_TIME_SPEND,
				exerciseRecord.getTimeSpend());
		exerciseHistoryContentValue.put(
				DefaultSQLiteHelper.HISTORY_COLUMN_TIME_START,
				exerciseRecord.getTimeStart());

		return exerciseHistoryContentValue;
	}

	/**
	 * Fills every workouts column except _id; image1 and image2 are plain text columns.
	 */
	public static ContentValues createWorkoutOfTheMonthContentValue(
			WorkoutOfTheMonth workoutOfTheMonth) {

		ContentValues workoutOfMonthContentValue = new ContentValues();
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_IS_ACTIVE,
				workoutOfTheMonth.getIsActive());
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_DESCRIPTION,
				workoutOfTheMonth.getDescription());
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_EXERCISE_ID,
				workoutOfTheMonth.getExerciseID());
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_IMAGE1,
				workoutOfTheMonth.getImage1());
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_IMAGE2,
				workoutOfTheMonth.getImage2());
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_LANGUAGE,
				workoutOfTheMonth.getLanguage());
		workoutOfMonthContentValue.put(
				DefaultSQLiteHelper.WORKOUTS_COLUMN_TITLE,
				workoutOfTheMonth.getTitle());

		return workoutOfMonthContentValue;
	}

	// Exercise workout mapping ..
	public static Workout createWorkoutFromExercises(Cursor exerciseCursor) {

		// Rows are stored in cursor order at indices 0, 1, 2 and so on, so a three-row cursor
		// fills indices 0 to 2 of the Workout constructed with 7.
		Workout workout = new Workout(7);

		int iterativeCounter = 0;
		// The result of moveToFirst is not checked, so the cursor must hold at least one row; an
		// empty one reaches readExerciseAtCurrentRow with no current row.
		exerciseCursor.moveToFirst();
		do {
			Exercise currentExercise = readExerciseAtCurrentRow(exerciseCursor);
			workout.addExerciseToArray(iterativeCounter, currentExercise);
			iterativeCounter++;
		} while (exerciseCursor.moveToNext());
		return workout;
	}

	// Exercise mapping, taken from the first row ..
	public static Exercise createExerciseFromCursor(Cursor exerciseCursor) {

		// Moves back to the first row whatever the cursor's position was, so only that row is
		// mapped and any later rows are ignored. The cursor must still hold at least one row.
		exerciseCursor.moveToFirst();

		return readExerciseAtCurrentRow(exerciseCursor);
	}

	// Maps the row the cursor currently points at, without moving it ..
	private static Exercise readExerciseAtCurrentRow(Cursor exerciseCursor) {

		// Sets nine fields by position, so the projection must list exerciseid, title, move,
		// focus, type, image1, image2, powercalc and fitness in that order. Every other Exercise
		// field keeps the value the constructor gives it.
		Exercise exercise = new Exercise();

		exercise.setExerciseID(exerciseCursor.getString(0));
		exercise.setTitle(exerciseCursor.getString(1));
		exercise.setMove(exerciseCursor.getString(2));
		exercise.setFocus(exerciseCursor.getString(3));
		exercise.setType(exerciseCursor.getString(4));
		exercise.setImage1(exerciseCursor.getString(5));
		exercise.setImage2(exerciseCursor.getString(6));
		exercise.setPowercalc(exerciseCursor.getString(7));
		exercise.setFitness(exerciseCursor.getString(8));

		return exercise;
	}

	// Message mapping ..
	public static Message createMessageFromCursor(Cursor messageCursor) {

		Message message = new Message();

		// Reads positions 0, 1, 2, 4, 5 and 6 as avatar id, date, sender, message, subject and
		// type; position 3 is not read. An integer column read with getString yields its decimal
		// text (42 gives "42"). Integer.parseInt and Long.parseLong throw NumberFormatException
		// when that column is null or not a number.
		message.setAvatarId(Integer.parseInt(messageCursor.getString(0)));
		message.setDate(Long.parseLong(messageCursor.getString(1)));
		message.setFrom(messageCursor.getString(2));
		message.setMessage(messageCursor.getString(4));
		message.setSubject(messageCursor.getString(5));
		message.setType(messageCursor.getString(6));

		return message;
	}

}
