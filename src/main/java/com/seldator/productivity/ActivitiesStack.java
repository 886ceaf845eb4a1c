package com.seldator.productivity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of open activities; each activity is held at most once, in insertion
 * order.
 */
public class ActivitiesStack {

	private static ActivitiesStack instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Get the single instance of this class
	 * 
	 * @return the shared instance
	 */
	public static ActivitiesStack getInstance() {
		if (instance == null)
			instance = new ActivitiesStack();
		return instance;
	}

	private ActivitiesStack() {

	}

	/**
	 * Add a new activity
	 * 
	 * @param activity
	 */
	public void add(final Activity activity) {
		// Duplicates are ignored, so adding the same activity twice needs only one remove.
		if (activities != null && !activities.contains(activity))
			activities.add(activity);
	}

	/**
	 * Remove an activity from the activities stack
	 * 
	 * @param activity
	 * @return true if the activity was successfully removed
	 */
	public boolean remove(final Activity activity) {
		boolean removed = false;
		if (activities != null && activities.contains(activity)) {
			int found_position = -1;
			for (Activity item : activities) {
				if (item.equals(activity)) {
					// Every matching item is finished, but only the last matching index is removed
					// from the list.
					item.finish();
					found_position = activities.indexOf(item);
				}
			}
			if (found_position >= 0) {
				activities.remove(found_position);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * Remove and close all activities
	 */
	public void removeAll() {
		if (activities != null) {
			// Each activity is finished before the list is emptied, so after this call no entry is
			// kept.
			for (Activity item : activities) {
				item.finish();
			}
			activities.clear();
		}

	}

}
