/*
 * Holds one cached record: a club identifier plus two long values, a start time and the time the
 * record was retrieved. All three are set and read through plain accessors with no checks or
 * conversion.
 */
package com.sysavan.basicfit.entities;

public class CachedGroupLesson {

    private String club_id;
    private long retrieved_at;
    private long starttime;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getRetrieved_at() {
        return retrieved_at;
    }

    public void setRetrieved_at(long retrieved_at) {
        this.retrieved_at = retrieved_at;
    }

}
