/*
 * Wraps the list of Exercise objects that Gson reads from or writes to the "exercises" key of a
 * JSON object. The constructor and setter store the list reference as given.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse {
    @SerializedName("exercises")
    private List<Exercise> exercises;

    public DataResponse(List<Exercise> exercises) {
        this.exercises = exercises;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    public void setExercises(List<Exercise> exercises) {
        this.exercises = exercises;
    }
}
