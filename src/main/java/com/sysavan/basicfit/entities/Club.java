/*
 * Holds one club, reached by two paths that fill the same fields. Gson deserializes it by the
 * SerializedName keys, and createFromCursor reads it back from the database by those same strings
 * as column names. Every value is kept as a String, including the coordinates and dates. The short
 * constructors set only the name, the position and optionally clubid, and leave all other fields
 * null.
 */
package com.sysavan.basicfit.entities;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the "clubs" table, filled from JSON by Gson; the JSON keys are the column names.
 */
public class Club extends DatabaseEntity {

    /**
     * Kept as the raw string received, not a boolean, so callers compare its text.
     */
    @SerializedName("active")
    private String isActive;
    @SerializedName("club_address1")
    private String adress1;
    @SerializedName("club_address2")
    private String adress2;
    @SerializedName("club_area_id")
    private String clubAreaID;
    @SerializedName("club_arrearsdate")
    private String clubArreasDate;
    @SerializedName("club_bank_account_name")
    private String bankAccountName;
    @SerializedName("club_city")
    private String city;
    @SerializedName("club_collectionAgency")
    private String collectionAgency;
    @SerializedName("club_comp_arrearsdate")
    private String clubCompArrearsDate;
    @SerializedName("club_comp_testarrearsdate")
    private String clubCompTestArrearsDate;
    @SerializedName("club_costcentre")
    private String clubCostCenter;
    @SerializedName("club_email")
    private String email;
    @SerializedName("club_fax")
    private String fax;
    @SerializedName("club_generatingDD")
    private String clubGeneratingDD;
    /**
     * Two separate keys are mapped: club_id fills clubID2 and clubid fills clubId, and nothing
     * here ties one to the other.
     */
    @SerializedName("club_id")
    private String clubID2;
    @SerializedName("imageid")
    private String imageId;
    /**
     * Latitude and longitude are text. Any numeric use has to parse them and handle null, which is
     * what a cursor without these columns leaves.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("club_lcid")
    private String clubLCID;
    @SerializedName("club_manager_email")
    private String managerEmail;
    @SerializedName("club_manager_name")
    private String managerName;
    @SerializedName("club_manager_signature_casual")
    private String managerCasualSignature;
    @SerializedName("club_manager_signature_formal")
    private String managerFormalSignature;
    @SerializedName("club_name")
    private String name;
    @SerializedName("club_next_reminder")
    private String nextReminder;
    @SerializedName("club_phone")
    private String phone;
    @SerializedName("club_postcode")
    private String postCode;
    @SerializedName("club_shortname")
    private String clubShortName;
    @SerializedName("club_testarrearsdate")
    private String testArrearsDate;
    /**
     * Read by getClubId; this is the field the four-argument constructor sets.
     */
    @SerializedName("clubid")
    private String clubId;

    /**
     * Used by createFromCursor. A Gson-built object also leaves any key absent from the JSON as
     * null.
     */
    public Club() {
    }

    /**
     * Every getter other than name, latitude and longitude returns null on an object built this
     * way.
     */
    public Club(String name, String latitude, String longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Sets clubId (key clubid) only, so getClubID2 still returns null.
     */
    public Club(String name, String latitude, String longitude, String clubId) {
        this(name, latitude, longitude);
        this.clubId = clubId;
    }

    /**
     * Maps a full clubs row by column name; a column missing from the cursor stays null.
     */
    public static Club createFromCursor(Cursor cursor) {
        // Each assignment uses the same string as the field's SerializedName. A new field
        // therefore needs both the annotation and a line here, or it stays null when read from the
        // database.
        Club club = new Club();
        club.isActive = readColumn(cursor, "active");
        club.adress1 = readColumn(cursor, "club_address1");
        club.adress2 = readColumn(cursor, "club_address2");
        club.clubAreaID = readColumn(cursor, "club_area_id");
        club.clubArreasDate = readColumn(cursor, "club_arrearsdate");
        club.bankAccountName = readColumn(cursor, "club_bank_account_name");
        club.city = readColumn(cursor, "club_city");
        club.collectionAgency = readColumn(cursor, "club_collectionAgency");
        club.clubCompArrearsDate = readColumn(cursor, "club_comp_arrearsdate");
        club.clubCompTestArrearsDate = readColumn(cursor, "club_comp_testarrearsdate");
        club.clubCostCenter = readColumn(cursor, "club_costcentre");
        club.email = readColumn(cursor, "club_email");
        club.fax = readColumn(cursor, "club_fax");
        club.clubGeneratingDD = readColumn(cursor, "club_generatingDD");
        club.clubID2 = readColumn(cursor, "club_id");
        club.imageId = readColumn(cursor, "imageid");
        club.latitude = readColumn(cursor, "latitude");
        club.longitude = readColumn(cursor, "longitude");
        club.clubLCID = readColumn(cursor, "club_lcid");
        club.managerEmail = readColumn(cursor, "club_manager_email");
        club.managerName = readColumn(cursor, "club_manager_name");
        club.managerCasualSignature = readColumn(cursor, "club_manager_signature_casual");
        club.managerFormalSignature = readColumn(cursor, "club_manager_signature_formal");
        club.name = readColumn(cursor, "club_name");
        club.nextReminder = readColumn(cursor, "club_next_reminder");
        club.phone = readColumn(cursor, "club_phone");
        club.postCode = readColumn(cursor, "club_postcode");
        club.clubShortName = readColumn(cursor, "club_shortname");
        club.testArrearsDate = readColumn(cursor, "club_testarrearsdate");
        club.clubId = readColumn(cursor, "clubid");
        return club;
    }

    /**
     * getColumnIndex gives -1 for a column missing from the projection, and that case maps to null
     * instead of throwing. For example, a cursor queried with only {"clubid"} yields a Club whose
     * clubId is set and whose other fields are all null.
     */
    private static String readColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Returns the string as stored, not a parsed flag.
     */
    public String getIsActive() {
        return isActive;
    }

    public String getAdress1() {
        return adress1;
    }

    public String getAdress2() {
        return adress2;
    }

    public String getClubAreaID() {
        return clubAreaID;
    }

    public String getClubArreasDate() {
        return clubArreasDate;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getCity() {
        return city;
    }

    public String getCollectionAgency() {
        return collectionAgency;
    }

    public String getClubCompArrearsDate() {
        return clubCompArrearsDate;
    }

    public String getClubCompTestArrearsDate() {
        return clubCompTestArrearsDate;
    }

    public String getClubCostCenter() {
        return clubCostCenter;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getClubGeneratingDD() {
        return clubGeneratingDD;
    }

    /**
     * Value of the club_id key, distinct from getClubId below.
     */
    public String getClubID2() {
        return clubID2;
    }

    public String getImageId() {
        return imageId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getClubLCID() {
        return clubLCID;
    }

    public String getManagerEmail() {
        return managerEmail;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerCasualSignature() {
        return managerCasualSignature;
    }

    public String getManagerFormalSignature() {
        return managerFormalSignature;
    }

    public String getName() {
        return name;
    }

    public String getNextReminder() {
        return nextReminder;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getClubShortName() {
        return clubShortName;
    }

    public String getTestArrearsDate() {
        return testArrearsDate;
    }

    /**
     * Value of the clubid key, the one the constructors set.
     */
    public String getClubId() {
        return clubId;
    }
}
