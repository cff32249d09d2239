/*
 * Sex values whose codes match their declaration order, which ChatMessage relies on.
 */
package com.brarorel.core.chat.model;

public enum Sex {
    eUnknownSex (0),
    eMaleSex (1),
    eFemaleSex (2);

    private final int code;

    private Sex(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
