/*
 * Builds the nick extension that MessageSender.addNickExtension attaches to one-to-one messages.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

import com.brarorel.core.chat.extension.NickElement;

/**
 * Nick element in NickElement.NAMESPACE. The nick is XML-escaped, e.g. "a<b" is written as
 * "a&lt;b".
 */
class NickExtension implements ExtensionElement {
	final MessageSender outer;
	final String nick;

	NickExtension(MessageSender outer, String nick) {
		this.outer = outer;
		this.nick = nick;
	}

	@Override
	public CharSequence toXML() {
		// For "bob" this gives <nick xmlns="NS">bob</nick>, with NS from NickElement.NAMESPACE.
		return String.format("<nick xmlns=\"%s\">%s</nick>",
				NickElement.NAMESPACE,
				StringUtils.escapeForXML(nick));
	}

	@Override
	public String getElementName() {
		return "";
	}

	@Override
	public String getNamespace() {
		return "";
	}
}
