/*
 * An extension element added to the group-list query that carries client settings as XML.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.AppUtils;

import org.jivesoftware.smack.packet.ExtensionElement;

class ClientInfoExtension implements ExtensionElement {
    final ChatConnectionManager owner;

    ClientInfoExtension(ChatConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public String getElementName() {
        return "";
    }

    @Override
    public String getNamespace() {
        return "";
    }

    @Override
    public CharSequence toXML() {
        // Writes a "ci" element whose bid attribute comes from the settings token, pver from the
        // settings secret, and lang from the default language, with a separate end tag.
        return String.format("<ci bid=\"%s\" pver=\"%s\" lang=\"%s\" >", AppSettings.getInstance().getToken(), AppSettings.getInstance().getSecret(), AppUtils.getDefaultLanguage()) + "</ci>";
    }
}
