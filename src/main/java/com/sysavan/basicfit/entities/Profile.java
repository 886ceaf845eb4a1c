/*
 * Holds a user's body and contact details as a plain mutable object. Each SerializedName
 * annotation binds a field to a lowercase JSON key such as weight, length or zipcode, so Gson
 * reads and writes the data under those keys rather than under the Java field names. Numbers are
 * boxed Integers and texts are Strings, so any field can be null when its key is absent.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

public class Profile {
	
	@SerializedName("weight")
	private Integer userWeight;
	@SerializedName("length")
	private Integer userLength;
	@SerializedName("gender")
	private Integer userGender;
	@SerializedName("address")
	private String userAddress;
	@SerializedName("zipcode")
	private String userZipcode;
	@SerializedName("city")
	private String userCity;
	@SerializedName("phone")
	private String userPhone;
	@SerializedName("mobile")
	private String userMobile;
	/**
	 * Birthdate arrives as a JSON number into an Integer, not a date type; nothing in this class
	 * converts it.
	 */
	@SerializedName("birthdate")
	private Integer userBirthdate;
	
	/**
	 * Takes every field in declaration order; the five adjacent String parameters share a type, so
	 * swapping two of them still compiles and silently stores the wrong value.
	 */
	public Profile(Integer userWeight, Integer userLength, Integer userGender,
			String userAddress, String userZipcode, String userCity,
			String userPhone, String userMobile, Integer userBirthdate) {
		this.userWeight = userWeight;
		this.userLength = userLength;
		this.userGender = userGender;
		this.userAddress = userAddress;
		this.userZipcode = userZipcode;
		this.userCity = userCity;
		this.userPhone = userPhone;
		this.userMobile = userMobile;
		this.userBirthdate = userBirthdate;
	}
	
	public Integer getUserWeight() {
		return userWeight;
	}
	public void setUserWeight(Integer userWeight) {
		this.userWeight = userWeight;
	}
	public Integer getUserLength() {
		return userLength;
	}
	public void setUserLength(Integer userLength) {
		this.userLength = userLength;
	}
	public Integer getUserGender() {
		return userGender;
	}
	public void setUserGender(Integer userGender) {
		this.userGender = userGender;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getUserZipcode() {
		return userZipcode;
	}
	public void setUserZipcode(String userZipcode) {
		this.userZipcode = userZipcode;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public Integer getUserBirthdate() {
		return userBirthdate;
	}
	public void setUserBirthdate(Integer userBirthdate) {
		this.userBirthdate = userBirthdate;
	}	
	public int getUserAge(int Unix) {
		return Unix;
	}
	
	/**
	 * Lists all nine fields under their JSON key names and prints null for any field that was
	 * never set.
	 */
	@Override
	public String toString() {
		return "Profile [weight=" + userWeight + ", length=" + userLength
				+ ", gender=" + userGender + ", adress=" + userAddress
				+ ", zipcode=" + userZipcode + ", city=" + userCity
				+ ", phone=" + userPhone + ", mobile=" + userMobile
				+ ", birthdate=" + userBirthdate + "]";
	} 
}
