/*
 * Mutable width and height pair held as public float fields.
 */
package com.brarorel.core.main.model;

public class Size
{
    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
    public float width;
    public float height;
}
