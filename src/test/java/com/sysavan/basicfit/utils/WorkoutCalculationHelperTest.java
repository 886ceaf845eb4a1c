package com.sysavan.basicfit.utils;

import static org.junit.Assert.assertEquals;

import com.sysavan.basicfit.entities.WorkoutCalculation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The goals page and the set-up wizard plan a workout from focus, schema and time. Per exercise:
 * traditional ((reps*4 + rest) * sets + 15), circular ((reps*4 + rest + 15) * sets), times 6 exercises,
 * plus cardio. Performance 6 reps, cardio 600..1200, sets 1..5, ratio 3/7; balance 20 reps,
 * 1500..2700, sets 1..3; shape 14 reps, 900..1800, sets 1..4, ratio 2/3; rest 60 everywhere.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutCalculationHelperTest {

	private final WorkoutCalculationHelper helper = new WorkoutCalculationHelper();

	/**
	 * All times are in seconds: TIME_30 plans 1800.
	 */
	private static void assertPlan(WorkoutCalculation wc, int exercise, int cardio, int total, int sets, int reps,
			String schema, String focus) {
		assertEquals(exercise, wc.getExerciseTime());
		assertEquals(cardio, wc.getCardioTime());
		assertEquals(total, wc.getTotalTime());
		assertEquals(sets, wc.getCurrentSets());
		assertEquals(reps, wc.getRepetitions());
		assertEquals(schema, wc.getTrainingSchema());
		assertEquals(focus, wc.getTrainingFocus());
	}

	@Test
	public void traditionalAddsASetThenFillsTheRestWithCardio() {
		// performance, 30 min = 1800. start: (24+60)*1+15 = 99 * 6 = 594, cardio 600, total 1194.
		// one more set costs (24+60)*6 = 504: 1194+504 = 1698 < 1800 -> sets 2, exercise (84*2+15)*6 = 1098;
		// ratio 600/1098 = 0.55 >= 3/7 keeps cardio 600; total 1698. Next set 1698+504 > 1800, so cardio
		// = 1800-1098 = 702 (inside 600..1200): total 1800.
		WorkoutCalculation wc = helper.calculateTrainingTime(WorkoutConstants.TYPE_TRADITIONAL,
				WorkoutConstants.FOCUS_PERFORMANCE, WorkoutConstants.TIME_30);
		// FOCUS_PERFORMANCE comes back with the focus name Endurance; the 6 reps are the
		// performance count.
		assertPlan(wc, 1098, 702, 1800, 2, 6, "Traditional", "Endurance");
		// The target is the requested time; here the traditional plan meets it exactly.
		assertEquals(1800, wc.getTargetTime());
	}

	/**
	 * Circular never fills leftover time with cardio, so the total may pass the target, here by
	 * 330.
	 */
	@Test
	public void circularKeepsCardioAtTheFocusRatioAndMayPassTheTarget() {
		// shape, 60 min = 3600. start: (56+60+15)*1 = 131 * 6 = 786, cardio 900, total 1686; a set costs 786.
		// 1686+786 = 2472 < 3600 -> sets 2, exercise 1572; 900/1572 < 2/3 -> cardio 1572*2/3 = 1048; total 2620.
		// 2620+786 = 3406 < 3600 -> sets 3, exercise 2358; 1048/2358 < 2/3 -> cardio 1572; total 3930 >= 3600, stop.
		assertPlan(helper.calculateTrainingTime(WorkoutConstants.TYPE_CIRCUIT, WorkoutConstants.FOCUS_SHAPE,
				WorkoutConstants.TIME_60), 2358, 1572, 3930, 3, 14, "Circular", "Shape");
	}

	/**
	 * No plan is shorter than the minimum: a 900 target still yields 2430.
	 */
	@Test
	public void targetBelowTheMinimumGivesTheMinimumPlan() {
		// balance traditional, 15 min = 900 < minimum ((80+60)*1+15)*6 = 930 + 1500 = 2430: loop never runs
		assertPlan(helper.calculateTrainingTime(WorkoutConstants.TYPE_TRADITIONAL, WorkoutConstants.FOCUS_BALANCE,
				WorkoutConstants.TIME_15), 930, 1500, 2430, 1, 20, "Traditional", "Balance");
	}

	/**
	 * Sets stop at 5 with 5400 - 3810 = 1590 still unused.
	 */
	@Test
	public void targetAboveTheMaximumStopsAtMaximumSetsAndCardio() {
		// performance traditional, 90 min = 5400: sets grow to 5 (exercise (84*5+15)*6 = 2610), cardio to its
		// maximum 1200 -> 3810, which is the maximum time for that schema and focus
		WorkoutCalculation wc = helper.calculateTrainingTime(WorkoutConstants.TYPE_TRADITIONAL,
				WorkoutConstants.FOCUS_PERFORMANCE, WorkoutConstants.TIME_90);
		assertPlan(wc, 2610, 1200, 3810, 5, 6, "Traditional", "Endurance");
		assertEquals(helper.calculateMaximumTimeForWorkout(WorkoutConstants.TYPE_TRADITIONAL,
				WorkoutConstants.FOCUS_PERFORMANCE), wc.getTotalTime());
	}

	@Test
	public void minimumAndMaximumTimes() {
		// traditional performance: (24+60)*1+15 = 99 * 6 = 594 + 600 = 1194; max (84*5+15)*6 + 1200 = 3810
		assertEquals(1194, helper.calculateMinimumTimeForWorkout(WorkoutConstants.TYPE_TRADITIONAL, WorkoutConstants.FOCUS_PERFORMANCE));
		assertEquals(3810, helper.calculateMaximumTimeForWorkout(WorkoutConstants.TYPE_TRADITIONAL, WorkoutConstants.FOCUS_PERFORMANCE));
		// circular balance: (80+60+15)*1*6 = 930 + 1500 = 2430; max 155*3*6 = 2790 + 2700 = 5490
		assertEquals(2430, helper.calculateMinimumTimeForWorkout(WorkoutConstants.TYPE_CIRCUIT, WorkoutConstants.FOCUS_BALANCE));
		assertEquals(5490, helper.calculateMaximumTimeForWorkout(WorkoutConstants.TYPE_CIRCUIT, WorkoutConstants.FOCUS_BALANCE));
		// shape max: traditional (116*4+15)*6 = 2874 + 1800 = 4674; circular 131*4*6 = 3144 + 1800 = 4944
		assertEquals(4674, helper.calculateMaximumTimeForWorkout(WorkoutConstants.TYPE_TRADITIONAL, WorkoutConstants.FOCUS_SHAPE));
		assertEquals(4944, helper.calculateMaximumTimeForWorkout(WorkoutConstants.TYPE_CIRCUIT, WorkoutConstants.FOCUS_SHAPE));
	}
}
