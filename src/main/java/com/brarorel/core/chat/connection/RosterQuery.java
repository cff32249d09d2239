/*
 * An IQ whose child element is an empty query in the roster namespace, used to fetch the contact
 * list.
 */
package com.brarorel.core.chat.connection;

import org.jivesoftware.smack.packet.IQ;

class RosterQuery extends IQ {
    final ChatConnectionManager owner;

    RosterQuery(ChatConnectionManager owner, String element) {
        super(element);
        this.owner = owner;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Adds the namespace attribute and then closes the start tag, giving an empty query
        // element.
        xml.attribute("xmlns", "jabber:iq:roster");
        xml.rightAngleBracket();
        return xml;
    }
}
