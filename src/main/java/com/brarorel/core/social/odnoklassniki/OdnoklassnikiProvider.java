/*
 * Supplies the Odnoklassniki side of a SocialSession: API and web base URLs, the parameters added
 * to each request, the token and user id, the sign-in dialog and logout. The session store is
 * OkSettings.getSharedInstance() and the HTTP client is OkApiClient.getSharedInstance(), so logout
 * clears state held by those shared objects. The token and user id live in this class's fields,
 * while applicationId and expiresAt are inherited. Because addAuthParams checks isSessionValid, a
 * request carries the token only after setAccessToken has stored a non-empty value and
 * applicationId is set.
 */
package com.brarorel.core.social.odnoklassniki;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.social.AuthCallback;
import com.brarorel.core.social.AuthDialog;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.SocialSession;

/**
 * Odnoklassniki session. addAuthParams builds its request from the key and value getters, so
 * change them together.
 */
public class OdnoklassnikiProvider extends SocialSession {
    private String accessToken;
    private String userId;
    private String applicationKey;
    private String applicationSecret;
    /**
     * Written only through setState, which logout uses to reset it to null; this class never reads
     * it.
     */
    private String state = null;
    /**
     * addAuthParams compares each request url with this value through getAuthUrl, so the authorize
     * request must be issued with exactly this path for client_id and response_type to be sent.
     */
    private final String authorizePath = "oauth/authorize";
    /**
     * getDialogBaseUrl returns webBaseUrl and getBaseUrl returns apiBaseUrl; both are protected
     * non-final fields, so a subclass can reassign either one.
     */
    protected String webBaseUrl = "https://odnoklassniki.ru/";
    protected String apiBaseUrl = "https://api.odnoklassniki.ru/";

    public OdnoklassnikiProvider() {
        // With a null token, isSessionValid is false until setAccessToken stores a non-empty
        // value.
        accessToken = null;
    }

    @Override
    protected String getBaseUrl() {
        return apiBaseUrl;
    }

    @Override
    public String getAuthUrl() {
        return authorizePath;
    }

    @Override
    protected String getResponseType() {
        return "code";
    }

    @Override
    public void setScreenName(String screenName) {
    }

    @Override
    protected String getResponseTypeKey() {
        return "response_type";
    }

    /**
     * On the authorize request (url equals getAuthUrl()), getResponseTypeKey()/getResponseType()
     * give response_type=code, and the application id is sent as client_id. Every other request
     * sends the id as app_id instead.
     */
    @Override
    protected void addAuthParams(Bundle parameters, String url) {
        // display and redirect_uri are added to every request, whether or not it is the authorize
        // request.
        parameters.putString("display", "touch");
        parameters.putString("redirect_uri", getSuccessUrl());
        // Exact string match: a url with a leading slash or a query string takes the else branch
        // and sends app_id instead. A null url throws NullPointerException here.
        if (url.equals(getAuthUrl())) {
            parameters.putString(getResponseTypeKey(), getResponseType());
            parameters.putString("client_id", getApplicationId());
        } else {
            parameters.putString("app_id", getApplicationId());
        }
        // The token is attached only while isSessionValid() holds. Its key is whatever name the
        // session store reports from getAccessTokenKey().
        if (isSessionValid()) {
            parameters.putString(getSessionStore().getAccessTokenKey(), getAccessToken());
        }
    }

    @Override
    protected String getExpiresInKey() {
        // Returns null and setExpiresIn ignores its argument, so no expiry is recorded for this
        // session.
        return null;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public AuthHelper getSessionStore() {
        return OkSettings.getSharedInstance();
    }

    @Override
    public String getExpiresAt() {
        // Returns the inherited expiresAt field, which nothing in this class assigns.
        return expiresAt;
    }

    @Override
    public void setExpiresIn(String expiresIn) {
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isSessionValid() {
        // All four checks must hold; for example, token "abc" with applicationId "" gives false,
        // so addAuthParams sends no token.
        return getAccessToken() != null && applicationId != null && getAccessToken().length() > 0 && applicationId.length() > 0;
    }

    @Override
    public void setTokenSecret(String tokenSecret) {
    }

    @Override
    protected String getDialogErrorKey() {
        return null;
    }

    public String getSuccessUrl() {
        // The redirect_uri value that addAuthParams puts on every request.
        return "http://oksuccess/";
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationSecret(String applicationSecret) {
        this.applicationSecret = applicationSecret;
    }

    public String getApplicationSecret() {
        return applicationSecret;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public RequestHelper getHttpClient() {
        return OkApiClient.getSharedInstance();
    }

    @Override
    public AuthDialog createDialog(Activity activity, String url, AuthCallback listener) {
        return new OkLoginDialog(activity, url, listener);
    }

    /**
     * In-memory token, state and user id are cleared before the stored session. The returned string
     * is a logout marker.
     */
    @Override
    public String logout(Context context) {
        getHttpClient().clearCookies(context);
        // Clearing the token makes isSessionValid false, so later addAuthParams calls stop
        // attaching it.
        setAccessToken(null);
        setState(null);
        setUserId(null);
        getSessionStore().clearSession();
        return "{ok_logout:{}}";
    }

    @Override
    public String getAppName() {
        return "odnoklassniki";
    }

    @Override
    public String getTokenSecret() {
        return null;
    }

    /**
     * Returns the web base URL of the sign-in dialog.
     */
    @Override
    public String getDialogBaseUrl() {
        return webBaseUrl;
    }
}
