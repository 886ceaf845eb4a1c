/*
 * A write-only holder: setters fill the fields and Gson turns the object into a JSON object keyed
 * by the SerializedName values. There are no getters, so the fields are read only through
 * serialization. A field left unset stays null, and Gson leaves null fields out of its output by
 * default.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A friend invitation, sent to the server as JSON.
 */
public class Invitation {

    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("sender_email")
    private String senderEmail;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("firstname")
    private String firstName;

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
