/*
 * Message categories with fixed integer codes, which toJson writes as the type field; fromCode
 * returns null for a code no value has.
 */
package com.brarorel.core.chat.model;

public enum ChatType {
    eUnknownChat (0),
    eGroupChat (1),
    eChat (2),
    eUserStatusChanged (3);

    private int code;

    private ChatType(int code) {
        this.code = code;
    }

    public static ChatType fromCode(int code) {
        ChatType chatType = null;
        for (ChatType value: values()) {
            if (value.code == code) {
                chatType = value;
                break;
            }
        }
        return chatType;
    }

    public int getCode() {
        return this.code;
    }
}
