/*
 * Part of the socialauth-android stand-in (not served here): the provider a sign-in ended with,
 * as socialauth's AuthProvider (from the served org.brickred:socialauth jar). It holds the
 * provider id, the access grant and the profile; the network calls of a real provider do nothing.
 */
package org.brickred.socialauth.android;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Permission;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.plugin.Plugin;
import org.brickred.socialauth.util.AccessGrant;
import org.brickred.socialauth.util.Response;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class SignedInProvider implements AuthProvider {

    private final String providerId;
    private AccessGrant accessGrant;
    private final Profile profile;

    SignedInProvider(String providerId, AccessGrant accessGrant, Profile profile) {
        this.providerId = providerId;
        this.accessGrant = accessGrant;
        this.profile = profile;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public AccessGrant getAccessGrant() {
        return accessGrant;
    }

    @Override
    public void setAccessGrant(AccessGrant accessGrant) {
        this.accessGrant = accessGrant;
    }

    @Override
    public Profile getUserProfile() {
        return profile;
    }

    /**
     * The params are ignored and the profile from sign-in is returned as is, whereas a real
     * provider reads the callback parameters to verify the sign-in.
     */
    @Override
    public Profile verifyResponse(Map<String, String> params) {
        return profile;
    }

    /**
     * Gives back successUrl unchanged, whereas a real provider returns the address of its own
     * authorization page.
     */
    @Override
    public String getLoginRedirectURL(String successUrl) {
        return successUrl;
    }

    @Override
    public Response updateStatus(String message) {
        return null;
    }

    @Override
    public List<Contact> getContactList() {
        return Collections.emptyList();
    }

    @Override
    public void logout() {
    }

    @Override
    public void setPermission(Permission permission) {
    }

    @Override
    public Response api(String url, String method, Map<String, String> params,
            Map<String, String> headers, String body) {
        return null;
    }

    @Override
    public Response uploadImage(String message, String fileName, InputStream in) {
        return null;
    }

    @Override
    public boolean isSupportedPlugin(Class<? extends Plugin> clazz) {
        return false;
    }

    @Override
    public <T> T getPlugin(Class<T> clazz) {
        return null;
    }

    @Override
    public void registerPlugins() {
    }

    @Override
    public void refreshToken(AccessGrant accessGrant) {
    }
}
