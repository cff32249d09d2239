/*
 * Writes the "ci" message extension carrying the sender's sex code from the profile and a device
 * uid.
 */
package com.brarorel.core.chat.incoming;

import java.util.Locale;

import org.jivesoftware.smack.packet.ExtensionElement;

class CiExtension implements ExtensionElement {
	final MessageSender outer;
	final String uid;

	CiExtension(MessageSender outer, String uid) {
		this.outer = outer;
		this.uid = uid;
	}

	@Override
	public CharSequence toXML() {
		// Locale.US keeps the number in ASCII digits. A code of 1 and uid "abc" give <ci sex="1"
		// uid="abc" />.
		return String.format(Locale.US, "<ci sex=\"%d\" uid=\"%s\" />", outer.profile.getSex().getCode(), uid);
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
