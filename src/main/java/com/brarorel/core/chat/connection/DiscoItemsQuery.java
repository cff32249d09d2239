/*
 * An IQ whose child element is a query in the disco#items namespace, used to ask for the list of
 * rooms.
 */
package com.brarorel.core.chat.connection;

import org.jivesoftware.smack.packet.IQ;

class DiscoItemsQuery extends IQ {
    final ChatConnectionManager owner;

    DiscoItemsQuery(ChatConnectionManager owner, String element) {
        super(element);
        this.owner = owner;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Adds the namespace attribute and then closes the start tag, giving an empty query
        // element.
        xml.attribute("xmlns", "http://jabber.org/protocol/disco#items");
        xml.rightAngleBracket();
        return xml;
    }
}
