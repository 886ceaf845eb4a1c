/*
 * Sorts ExerciseHistory records in ascending order of start time, parsed from their decimal
 * start-time string.
 */
package com.sysavan.basicfit.sort;

import com.sysavan.basicfit.entities.ExerciseHistory;

import java.util.Comparator;

/**
 * Orders history records by their start time, oldest first.
 */
public class SortExerciseHistory implements Comparator<ExerciseHistory> {

    @Override
    public int compare(ExerciseHistory first, ExerciseHistory second) {
        // Non-numeric starts throw NumberFormatException. Comparing the values rather than
        // subtracting them avoids long overflow.
        long firstStart = Long.parseLong(first.getTimeStart());
        long secondStart = Long.parseLong(second.getTimeStart());
        return firstStart < secondStart ? -1 : (firstStart == secondStart ? 0 : 1);
    }
}
