package com.brarorel.core.main.model;

/**
 * Mutable pair of public coordinates.
 */
public class Point2 {
    public Point2(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
    public float posX;
    public float posY;
}
