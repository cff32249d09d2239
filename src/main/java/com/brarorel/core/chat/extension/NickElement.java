/*
 * Chat extension element named "nick" in the NAMESPACE namespace, holding a nick string that
 * NickElementProvider fills in from the incoming text.
 */
package com.brarorel.core.chat.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class NickElement	implements ExtensionElement {

	private String nick;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
	public static String NAMESPACE = "http://jabber.org/protocol/nick";
	
	@Override
	public String getElementName() {
		return "nick";
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public CharSequence toXML() {
		return "<nick></nick>";
	}

}
