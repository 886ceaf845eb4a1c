/*
 * Carries one goal record that Gson maps from JSON, mixing Integer, Double and String fields.
 * Unlike the table-backed entities, it defines no SQLite schema and does not extend
 * DatabaseEntity. Every numeric field uses a wrapper type, so a key missing from the JSON leaves
 * the field null rather than zero.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

public class Goals {

    @SerializedName("goalid")
    private Integer goalID;

    @SerializedName("type")
    private String type;

    @SerializedName("focus")
    private String focus;

    @SerializedName("level")
    private Integer level;

    @SerializedName("time")
    private Integer time;

    @SerializedName("current_kg")
    private Integer currentKilo;

    @SerializedName("goal_kg")
    private Integer goalKilo;

    /**
     * The two BMI values are the only Double fields; current_kg and goal_kg are Integer, so Gson
     * rejects a fractional weight such as 72.5 for them.
     */
    @SerializedName("current_bmi")
    private Double currentBMI;

    @SerializedName("goal_bmi")
    private Double goalBMI;

    @SerializedName("current_cm")
    private Integer currentCM;

    @SerializedName("age")
    private Integer age;

    @SerializedName("result")
    private Integer result;



    public Integer getGoalID() {
        return goalID;
    }

    public void setGoalID(Integer goalID) {
        this.goalID = goalID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * May return null; unboxing that result into an int throws NullPointerException.
     */
    public Integer getTime() {
        return time;
    }

    /**
     * Takes a primitive int that is boxed into the Integer field, so this setter cannot store
     * null, though the field can still be null from JSON or a constructor.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public Integer getCurrentKilo() {
        return currentKilo;
    }

    public void setCurrentKilo(Integer currentKilo) {
        this.currentKilo = currentKilo;
    }

    public Integer getGoalKilo() {
        return goalKilo;
    }

    public void setGoalKilo(Integer goalKilo) {
        this.goalKilo = goalKilo;
    }

    public Double getCurrentBMI() {
        return currentBMI;
    }

    public void setCurrentBMI(Double currentBMI) {
        this.currentBMI = currentBMI;
    }

    public Double getGoalBMI() {
        return goalBMI;
    }

    public void setGoalBMI(Double goalBMI) {
        this.goalBMI = goalBMI;
    }

    public Integer getCurrentCM() {
        return currentCM;
    }

    public void setCurrentCM(Integer currentCM) {
        this.currentCM = currentCM;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    /**
     * Leaves every field null; Gson calls this constructor and then fills in the keys it finds.
     */
    public Goals(){

    }

    /**
     * Stores each goal value in its matching field as given, so null Integer or Double arguments
     * stay null.
     */
    public Goals(String username, Integer goalID, String type, String focus, Integer level, Integer time, Integer currentKilo, Integer goalKilo,
                 Double currentBMI, Double goalBMI, Integer currentCM, Integer age, Integer result){
        this.goalID = goalID;
        this.type = type;
        this.focus = focus;
        this.level = level;
        this.time = time;
        this.currentKilo = currentKilo;
        this.goalKilo = goalKilo;
        this.currentBMI = currentBMI;
        this.goalBMI = goalBMI;
        this.currentCM = currentCM;
        this.age = age;
        this.result = result;
    }
}
