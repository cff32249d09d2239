package com.brarorel.core.main.items;

/**
 * Scale and rotation are optional. Getters report identity (scale 1, rotation 0) unless the
 * matching flag is set.
 */
public class Transform {
    float posX;
    float posY;
    float scaleX;
    float scaleY;
    float scaleZ;
    float rotation;
    boolean hasScaleX;
    boolean hasScaleY;
    boolean hasRotation;

    public float getPosX() {
        return this.posX;
    }

    /**
     * Leaves the has* flags untouched, so values set here only show once a flag is on.
     */
    protected void setTransform(float posX, float posY, float scaleX, float scaleY, float scaleZ, float rotation) {
        this.posX = posX;
        this.posY = posY;
        // A zero scale is stored as 1, so a stored scale is never zero.
        this.scaleX = scaleX == 0.0F?1.0F:scaleX;
        this.scaleY = scaleY == 0.0F?1.0F:scaleY;
        this.scaleZ = scaleZ == 0.0F?1.0F:scaleZ;
        this.rotation = rotation;
    }

    public void setTransformFlags(float posX, float posY, boolean hasScaleX, float scaleX, boolean hasScaleY, float scaleY, float scaleZ, boolean hasRotation, float rotation) {
        this.posX = posX;
        this.posY = posY;
        this.hasScaleX = hasScaleX;
        this.scaleX = scaleX == 0.0F?1.0F:scaleX;
        this.hasScaleY = hasScaleY;
        this.scaleY = scaleY == 0.0F?1.0F:scaleY;
        this.scaleZ = scaleZ == 0.0F?1.0F:scaleZ;
        this.hasRotation = hasRotation;
        this.rotation = rotation;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getScaleX() {
        return !this.hasScaleX?1.0F:this.scaleX;
    }

    public float getScaleY() {
        return !this.hasScaleY?1.0F:this.scaleY;
    }

    public float getScaleZ() {
        return !this.hasScaleY?1.0F:this.scaleZ;
    }

    public float getRotation() {
        return !this.hasRotation?0.0F:this.rotation;
    }
}
