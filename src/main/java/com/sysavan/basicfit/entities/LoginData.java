package com.sysavan.basicfit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login: result is one of PreferenceConstants.LOGIN_CONFIRM,
 * LOGIN_FAILED or LOGIN_DISABLED.
 */
public class LoginData {

    @SerializedName("result")
    private String result;
    @SerializedName("name")
    private String name;
    /**
     * An int: a missing key gives 0, and a non-numeric value makes Gson parsing fail.
     */
    @SerializedName("avatarid")
    private int avatarid;

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public int getAvatarid() {
        return avatarid;
    }
}
