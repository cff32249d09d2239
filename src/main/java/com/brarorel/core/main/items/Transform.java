/*
 * Holds a position, a uniform scale, separate X/Y scales and a rotation, and each optional part
 * has a flag saying whether it applies. The getters return neutral values (scale 1, rotation 0)
 * when the matching flag is off, so a caller can read every component without checking the flags.
 */
package com.brarorel.core.main.items;

public class Transform {
    float posX;
    float posY;
    float scale;
    float scaleX;
    float scaleY;
    float rotation;
    boolean hasScale;
    boolean hasScaleXY;
    boolean hasRotation;

    public float getPosX() {
        return this.posX;
    }

    /**
     * Leaves the three flags untouched, so values set here show through the getters only if
     * setTransformFlags already turned the matching flag on.
     */
    protected void setTransform(float posX, float posY, float scale, float scaleX, float scaleY, float rotation) {
        this.posX = posX;
        this.posY = posY;
        // A zero scale is stored as 1, so an unset scale behaves as no scaling rather than
        // shrinking to nothing.
        this.scale = scale == 0.0F?1.0F:scale;
        this.scaleX = scaleX == 0.0F?1.0F:scaleX;
        this.scaleY = scaleY == 0.0F?1.0F:scaleY;
        this.rotation = rotation;
    }

    public void setTransformFlags(float posX, float posY, boolean hasScale, float scale, boolean hasScaleXY, float scaleX, float scaleY, boolean hasRotation, float rotation) {
        this.posX = posX;
        this.posY = posY;
        this.hasScale = hasScale;
        this.scale = scale == 0.0F?1.0F:scale;
        this.hasScaleXY = hasScaleXY;
        this.scaleX = scaleX == 0.0F?1.0F:scaleX;
        this.scaleY = scaleY == 0.0F?1.0F:scaleY;
        this.hasRotation = hasRotation;
        this.rotation = rotation;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getScale() {
        // Falls back to 1 when no uniform scale was flagged, regardless of the stored value.
        return !this.hasScale?1.0F:this.scale;
    }

    public float getScaleX() {
        return !this.hasScaleXY?1.0F:this.scaleX;
    }

    public float getScaleY() {
        return !this.hasScaleXY?1.0F:this.scaleY;
    }

    public float getRotation() {
        return !this.hasRotation?0.0F:this.rotation;
    }
}
