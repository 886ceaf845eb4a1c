/*
 * Holds a selected list position, NOT_SET (-1) until assigned, alongside an arbitrary associated
 * object.
 */
package com.seldator.productivity;

public class ListChoice {

	public final static int NOT_SET = -1;
	private int choice = NOT_SET;
	private Object object;
	
	public void setListChoice(int c){
		this.choice = c;
	}
	
	public int getListChoice(){
		return choice;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
	

}
