/*
 * Stand-in for Google Play services' ConnectionResult (not served here): the reason a client
 * could not connect. The location stand-in always connects, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
