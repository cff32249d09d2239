/*
 * Holds a JSONObject and fills a ChatMessage from it by handing both to a new MessageFieldReader,
 * which runs every field reader.
 */
package com.brarorel.core.chat.incoming;

import org.json.JSONObject;

import com.brarorel.core.chat.model.ChatMessage;

public class MessageJsonParser {

    JSONObject json;

    public MessageJsonParser(JSONObject json) {
        this.json = json;
    }

    public void fillMessage(ChatMessage message) {

        MessageFieldReader reader = new MessageFieldReader(this, message);
        reader.readAll();

    }

}
