/*
 * Builds the MUC admin query that sets an occupant's role to none, which removes that occupant
 * from the room.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.packet.IQ;

class KickIq extends IQ {
	final MessageSender outer;
	final String nick;

	KickIq(MessageSender outer, String childElementName, String nick) {
		super(childElementName);
		this.outer = outer;
		this.nick = nick;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		// The namespace is written as a plain attribute on the child element opened by IQ.
		xml.attribute("xmlns", "http://jabber.org/protocol/muc#admin");
		xml.rightAngleBracket();
		// For nick "bob" this writes <item nick="bob" role="none"></item> inside the query.
		xml.halfOpenElement("item").
			attribute("nick", String.format("%s", nick)).
			attribute("role", "none").
			rightAngleBracket().closeElement("item");
		return xml;
	}
}
