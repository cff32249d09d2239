/*
 * Loads a contact's extended profile from the chat server over HTTP and fills it into the given
 * Contact. loadProfile builds the request from the default language and the local part of the
 * contact's jid, sends a GET, and passes the reply to parseProfile. parseProfile fills the contact
 * or throws an ApiException.
 */
package com.brarorel.core.chat.connection;

import android.content.res.Resources;
import android.os.Bundle;

import com.brarorel.core.chat.incoming.ContactJsonParser;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLoadTask extends RequestHelper {
    private Contact contact;

    public ProfileLoadTask(Contact contact) {
        this.contact = contact;
    }

    /**
     * A status of "ok" fills the contact through ContactJsonParser, and "error" throws an
     * ApiException with the localized server-error text and code -1. Case is ignored. Any other
     * status leaves the contact unchanged and raises nothing.
     */
    private void parseProfile(String data) throws ApiException, JSONException {
        JSONObject jObject = new JSONObject(data);
        String status = jObject.getString("status");
        if (status != null && status.equalsIgnoreCase("ok")) {
            ContactJsonParser parser = new ContactJsonParser(jObject);
            parser.fillExtendedContact(contact);
        } else if (status != null && status.equalsIgnoreCase("error")) {
            Resources resources = BraroRelApp.getInstance().getResources();
            String message = resources.getString(StringResources.server_error);
            throw new ApiException(message, "", -1);
        }
    }

    public void loadProfile() throws ApiException, IOException, JSONException {
        String server = ServerConfig.getInstance().getChatUrl();
        String url = String.format("http://%s/getprofile/", server);
        Bundle params = new Bundle();
        String lang = AppUtils.getDefaultLanguage();
        // The server identifies the user by the local part of the jid, sent as "uid".
        String uid = Contact.getLocalPart(contact.getJid());
        params.putString("lang", lang);
        params.putString("uid", uid);
        String result = this.request(url, "GET", params, null);
        this.parseProfile(result);
    }
}
