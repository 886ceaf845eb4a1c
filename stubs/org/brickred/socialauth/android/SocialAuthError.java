/*
 * Stand-in for socialauth-android's SocialAuthError (not served here): a failed sign-in.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
