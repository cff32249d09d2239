/*
 * Builds a new VoteElement on each parse by copying five attributes of the current start tag
 * verbatim, with no conversion or checks.
 */
package com.brarorel.core.chat.extension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class VoteElementProvider extends ExtensionElementProvider {

	private VoteElement voteElement = new VoteElement();

	public VoteElement getVoteElement() {
		return voteElement;
	}

	@Override
	public Element parse(XmlPullParser parser, int initialDepth) {

		VoteElement voteElement = new VoteElement();

		// The null namespace argument matches attributes without a namespace, and an absent
		// attribute comes back as null.
		voteElement.setVoterJid(parser.getAttributeValue(null, "voterjid"));
		voteElement.setAuthorJid(parser.getAttributeValue(null, "authorjid"));
		voteElement.setItemGuid(parser.getAttributeValue(null, "itemguid"));
		voteElement.setVote(parser.getAttributeValue(null, "vote"));
		voteElement.setVersion(parser.getAttributeValue(null, "version"));
			
		return voteElement;
	}
}
