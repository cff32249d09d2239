package com.brarorel.core.chat.activity;

/**
 * Receives a nick tapped in a chat row, so the screen can address that user in its input field.
 */
public interface ChatListDelegate {

    void insertNickname(String name);
}
