/*
 * Holds one message. Gson fills it by the SerializedName keys, and the setters let code build or
 * change one by hand. The JSON key sender maps to the field from. The class fixes no unit for
 * date, and MessagesActivity accepts both unix seconds and milliseconds in that column.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the "messages" table; the JSON keys are the column names.
 */
public class Message extends DatabaseEntity {

    /**
     * avatarId and date are primitives, so a JSON object without these keys leaves them at 0
     * rather than null.
     */
    @SerializedName("avatarid")
    private int avatarId;
    @SerializedName("date")
    private long date;
    @SerializedName("sender")
    private String from;
    @SerializedName("message")
    private String message;
    @SerializedName("subject")
    private String subject;
    @SerializedName("type")
    private String type;

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
