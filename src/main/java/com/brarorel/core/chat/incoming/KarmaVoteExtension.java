/*
 * Wraps a KarmaVote so it can be added to a message stanza. Its XML is whatever KarmaVote.toXml
 * returns.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.packet.ExtensionElement;

import com.brarorel.core.chat.model.KarmaVote;

class KarmaVoteExtension implements ExtensionElement {
	final MessageSender outer;
	final KarmaVote vote;


	KarmaVoteExtension(MessageSender outer, KarmaVote vote) {
		this.outer = outer;
		this.vote = vote;
	}

	@Override
	public CharSequence toXML() {
		return vote.toXml();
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
