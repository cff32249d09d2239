package com.brarorel.core.chat.connection;

import com.brarorel.core.main.AppEnvironment;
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
        return String.format("<ci bid=\"%s\" pver=\"%s\" lang=\"%s\" >", AppEnvironment.getInstance().getToken(), AppEnvironment.getInstance().getSecret(), AppUtils.getDefaultLanguage()) + "</ci>";
    }
}
