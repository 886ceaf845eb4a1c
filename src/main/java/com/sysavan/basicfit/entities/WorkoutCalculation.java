/*
 * Holds the figures and choices of one workout calculation as a mutable bean: six int values and
 * two strings for schema and focus, all set by the constructor and changeable through setters. No
 * value is derived from another here, so totalTime is stored as given and never checked against
 * exerciseTime or cardioTime. The nested enums supply text labels, but the string fields accept
 * any value.
 */
package com.sysavan.basicfit.entities;

public class WorkoutCalculation {

	private int exerciseTime;
	private int cardioTime;
	private int totalTime;
	private int targetTime;
	private int repetitions;
	private int currentSets;
	private String trainingSchema;
	private String trainingFocus;

	public WorkoutCalculation(int exerciseTime, int cardioTime, int totalTime,
			int targetTime, int repetitions, int currentSets,
			String trainingSchema, String trainingFocus) {
		this.exerciseTime = exerciseTime;
		this.cardioTime = cardioTime;
		this.totalTime = totalTime;
		this.targetTime = targetTime;
		this.repetitions = repetitions;
		this.currentSets = currentSets;
		this.trainingSchema = trainingSchema;
		this.trainingFocus = trainingFocus;
	}

	public int getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public int getCardioTime() {
		return cardioTime;
	}

	public void setCardioTime(int cardioTime) {
		this.cardioTime = cardioTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getTargetTime() {
		return targetTime;
	}

	public void setTargetTime(int targetTime) {
		this.targetTime = targetTime;
	}

	public int getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(int repetitions) {
		this.repetitions = repetitions;
	}

	public int getCurrentSets() {
		return currentSets;
	}

	public void setCurrentSets(int currentSets) {
		this.currentSets = currentSets;
	}
	
	public void setTrainingSchema(String schema) {
		this.trainingSchema = schema;
	}
	
	public String getTrainingSchema(){
		return this.trainingSchema;
	}
	
	public void setTrainingFocus(String focus) {
		this.trainingFocus = focus;
	}
	
	public String getTrainingFocus(){
		return this.trainingFocus;
	}
	
	/**
	 * getSchema returns the label, not the constant name: TRADITIONAL yields Traditional and
	 * CURCULAR yields Circular.
	 */
	public enum WorkoutSchema{
		TRADITIONAL("Traditional"),CURCULAR("Circular");
		
		private String schema;
		
		WorkoutSchema(String type){
			this.schema = type;
		}
		
		public String getSchema(){
			return this.schema;
		}
	}
	
	/**
	 * Each constant carries a capitalised label returned by getFocus, e.g. SHAPE yields Shape.
	 */
	public enum WorkoutFocus{
		BALANCE("Balance"),ENDURANCE("Endurance"),SHAPE("Shape");
		
		private String focus;
		
		WorkoutFocus(String focus){
			this.focus = focus;
		}
		
		public String getFocus(){
			return this.focus;
		}
	}

}
