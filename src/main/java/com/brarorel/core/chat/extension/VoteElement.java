/*
 * Chat extension element "action" in the jabber:client namespace that carries a vote: the voter
 * and author JIDs, the voted item's guid, the vote value and a version, all kept as raw strings.
 */
package com.brarorel.core.chat.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class VoteElement implements ExtensionElement {

	private String voterJid;
	private String authorJid;
	private String itemGuid;
	private String vote;
	private String version;

	public String getVoterJid() {
		return voterJid;
	}

	public void setVoterJid(String voterJid) {
		this.voterJid = voterJid;
	}

	public String getAuthorJid() {
		return authorJid;
	}

	public void setAuthorJid(String authorJid) {
		this.authorJid = authorJid;
	}

	public String getItemGuid() {
		return itemGuid;
	}

	public void setItemGuid(String itemGuid) {
		this.itemGuid = itemGuid;
	}

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String getElementName() {
		return "action";
	}

	@Override
	public CharSequence toXML() {
		return "<action></action>";
	}

	@Override
	public String getNamespace() {
		return "jabber:client";
	}
}
