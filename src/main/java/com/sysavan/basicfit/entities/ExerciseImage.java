/*
 * Maps one stored image: a text imageid plus its content, which the table declares as a blob while
 * the class holds it as a String. Both values are set through the only constructor.
 */
package com.sysavan.basicfit.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseImage extends DatabaseEntity {
    public static final String TABLE_NAME = "images";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IMAGE_ID = "imageid";
    private static final String type_text = " text, ";
    public static final String COLUMN_IMAGE_CONTENT = "content";

    /**
     * Yields "create table images(_id integer primary key, imageid text, content blob);".
     */
    public static final String CREATE_DATA_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key" +
            ", " + COLUMN_IMAGE_ID + type_text +
            COLUMN_IMAGE_CONTENT + " blob" +
            ");";

    @SerializedName("imageid")
    private String imageId;

    @Expose(serialize = false)
    private String content;

    public ExerciseImage(String imageId, String content) {
        this.imageId = imageId;
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
