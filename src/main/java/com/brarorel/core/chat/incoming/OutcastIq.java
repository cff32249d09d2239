/*
 * Builds the MUC admin query that gives a user the outcast affiliation, which bans them from the
 * room.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.packet.IQ;

class OutcastIq extends IQ {
	final MessageSender outer;
	final String jid;

	OutcastIq(MessageSender outer, String childElementName, String jid) {
		super(childElementName);
		this.outer = outer;
		this.jid = jid;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.attribute("xmlns", "http://jabber.org/protocol/muc#admin");
		xml.rightAngleBracket();
		// For jid "u@host" this writes <item affiliation="outcast" jid="u@host"></item> inside the
		// query.
		xml.halfOpenElement("item").attribute("affiliation", "outcast").attribute("jid", jid).rightAngleBracket().closeElement("item");
		return xml;
	}
}
