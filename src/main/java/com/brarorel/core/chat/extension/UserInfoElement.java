/*
 * Chat extension element "ci" in the jabber:client namespace that carries a uid string plus sex
 * and karma integers. Sex and karma stay 0 unless they are set.
 */
package com.brarorel.core.chat.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class UserInfoElement	implements ExtensionElement {

	private String uid;
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private int sex;
	
	public void setSex(final int sex) {
		this.sex = sex;
	}
	public int getSex() {
		return sex;
	}
	
	private int karma;
	
	public void setKarma(final int karma) {
		this.karma = karma;
	}
	public int getKarma() {
		return karma;
	}

	@Override
	public String getElementName() {
		return "ci";
	}

	@Override
	public CharSequence toXML() {
		return "<ci></ci>";
	}

	@Override
	public String getNamespace() {
		return "jabber:client";
	}

}
