/*
 * Callback contract for being told that the next exercise has been launched.
 */
package com.sysavan.basicfit.activities;

public interface OnLaunchNextExerciseListener {
	public void onNextExerciseLaunched();
}
