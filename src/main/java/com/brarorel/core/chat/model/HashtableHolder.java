/*
 * Wraps a raw Hashtable, empty at first, so it can be passed around and replaced as one object.
 */
package com.brarorel.core.chat.model;

import java.util.Hashtable;

public class HashtableHolder {

    Hashtable table;

    public HashtableHolder()
    {
        table = new Hashtable();
    }

    public Hashtable getTable() {
        return table;
    }

    public void setTable(Hashtable table) {
        this.table = table;
    }
}
