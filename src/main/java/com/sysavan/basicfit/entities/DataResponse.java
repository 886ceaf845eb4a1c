package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a JSON body whose list sits under the "exercises" key.
 */
public class DataResponse {
    @SerializedName("exercises")
    private List<Exercise> exercises;

    public DataResponse(List<Exercise> events) {
        this.exercises = events;
    }

    /**
     * The accessors say "events", but they read and write the exercises list.
     */
    public List<Exercise> getEvents() {
        return exercises;
    }

    public void setEvents(List<Exercise> events) {
        this.exercises = events;
    }
}
