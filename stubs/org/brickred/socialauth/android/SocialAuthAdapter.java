/*
 * Stand-in for socialauth-android's SocialAuthAdapter (not served here): a sign-in service with
 * no network. authorize (or enable, for the last provider added) signs in at once and answers on
 * the main thread through the listener's onComplete; the signed-in provider and its profile come
 * from socialauth's own types (org.brickred:socialauth). A status update is kept, not sent.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.AccessGrant;
import org.brickred.socialauth.util.BirthDate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SocialAuthAdapter {

    public enum Provider {
        FACEBOOK("facebook"), TWITTER("twitter");

        private final String id;

        Provider(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> statusUpdates = new ArrayList<String>();
    private DialogListener listener;
    private Provider lastAdded;
    private SignedInProvider current;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /** The provider offered by enable; the logo is not shown. */
    public void addProvider(Provider provider, int logo) {
        lastAdded = provider;
    }

    /** The page a web sign-in would return to; there is no web sign-in here. */
    public void addCallBack(Provider provider, String callbackUrl) {
    }

    /** Signs in with the last provider added; onError when none was added. */
    public void enable(Context context) {
        if (lastAdded == null) {
            final DialogListener l = listener;
            mainHandler.post(new Runnable() {
                public void run() {
                    if (l != null) {
                        l.onError(new SocialAuthError("No provider added", null));
                    }
                }
            });
            return;
        }
        authorize(context, lastAdded);
    }

    public void authorize(Context context, Provider provider) {
        String id = provider.toString();
        Profile profile = new Profile();
        profile.setProviderId(id);
        profile.setValidatedId(id + "-user");
        profile.setEmail(id + ".user@example.com");
        profile.setFirstName("Sam");
        profile.setLastName("Jansen");
        profile.setGender("male");
        BirthDate dob = new BirthDate();
        dob.setDay(1);
        dob.setMonth(1);
        dob.setYear(1990);
        profile.setDob(dob);
        AccessGrant grant = new AccessGrant(id + "-" + UUID.randomUUID(), "secret");
        grant.setProviderId(id);
        current = new SignedInProvider(id, grant, profile);

        final DialogListener l = listener;
        final Bundle values = new Bundle();
        values.putString("provider", id);
        mainHandler.post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onComplete(values);
                }
            }
        });
    }

    /** Signs out of the provider with that id; always succeeds. */
    public boolean signOut(Context context, String providerId) {
        if (current != null && current.getProviderId().equalsIgnoreCase(providerId)) {
            current = null;
        }
        return true;
    }

    /** The provider of the last sign-in, or null when signed out. */
    public AuthProvider getCurrentProvider() {
        return current;
    }

    public Profile getUserProfile() {
        return current == null ? null : current.getUserProfile();
    }

    /** Posts a status with the signed-in provider: kept in getStatusUpdates; false when signed out. */
    public boolean updateStatus(String message) {
        if (current == null) {
            return false;
        }
        statusUpdates.add(message);
        return true;
    }

    /** The statuses posted so far, oldest first. */
    public List<String> getStatusUpdates() {
        return statusUpdates;
    }
}
