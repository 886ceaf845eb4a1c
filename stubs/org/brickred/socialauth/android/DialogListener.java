/*
 * Stand-in for socialauth-android's DialogListener (not served here): the answers of a sign-in.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
