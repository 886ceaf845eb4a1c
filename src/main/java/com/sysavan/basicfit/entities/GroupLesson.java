/*
 * Gson fills the fields by their SerializedName keys. Only title, description and start have
 * setters here, so type, language and isActive are set only by deserialization. start is a
 * primitive long, so a JSON object without that key leaves it at 0.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the "group_lessons" table; JSONParser fills title, description and start (unix seconds).
 */
public class GroupLesson extends DatabaseEntity {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private String type;
    @SerializedName("language")
    private String language;
    @SerializedName("active")
    private String isActive;
    /**
     * Read back through getStartTime and written through setStart; the key needs a numeric JSON
     * value.
     */
    @SerializedName("start")
    private long start;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getLanguage() {
        return language;
    }

    public String getIsActive() {
        return isActive;
    }

    public long getStartTime() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
