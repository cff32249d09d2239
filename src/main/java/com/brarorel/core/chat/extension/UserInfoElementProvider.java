/*
 * Builds a new UserInfoElement on each parse from the uid, sex and karma attributes of the current
 * start tag, without reading any child content.
 */
package com.brarorel.core.chat.extension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class UserInfoElementProvider extends ExtensionElementProvider {

	private UserInfoElement userInfoElement = new UserInfoElement();

	public UserInfoElement getUserInfoElement() {
		return userInfoElement;
	}

	@Override
	public Element parse(XmlPullParser parser, int initialDepth) {
		
		UserInfoElement userInfoElement = new UserInfoElement();

		userInfoElement.setUid(parser.getAttributeValue(null, "uid"));
		String sex = parser.getAttributeValue(null, "sex");
		// A missing or empty attribute gives 0, a numeric one is parsed, so "2" gives 2, and
		// non-numeric text makes Integer.valueOf throw NumberFormatException.
		userInfoElement.setSex((sex != null && sex.length() > 0) ? Integer.valueOf(sex) : 0);
		
		String karma = parser.getAttributeValue(null, "karma");
		userInfoElement.setKarma((karma != null && karma.length() > 0) ? Integer.valueOf(karma) : 0);

		return userInfoElement;
	}


}
