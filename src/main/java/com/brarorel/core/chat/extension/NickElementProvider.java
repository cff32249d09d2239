/*
 * Turns a parsed nick element into a new NickElement on every call, taking its text content via
 * nextText, which reads up to the element's end tag.
 */
package com.brarorel.core.chat.extension;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NickElementProvider extends ExtensionElementProvider {

	private NickElement nickElement = new NickElement();

	public NickElement getNickElement() {
		return nickElement;
	}

	@Override
	public Element parse(XmlPullParser parser, int initialDepth)
			throws IOException, XmlPullParserException {
		NickElement nickElement = new NickElement();
		nickElement.setNick(parser.nextText());
		return nickElement;
	}
}
