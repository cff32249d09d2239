/*
 * Draws an item's bitmap on a Canvas centred at (x, y), with scale, rotation and a brightness
 * colour filter, and orders sprites by depth through Comparable. setItem must run before draw or
 * hit-testing, since both read the bitmap: it takes the item's image, works out the display size
 * and base scale, and resets position, scale and rotation. applyTransform copies values from a
 * Transform, and the static flags choose between uniform and per-axis scale. containsPoint tests
 * against the axis-aligned bounding box of the rotated, scaled bitmap around the current position.
 */
package com.brarorel.core.main.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brarorel.core.main.items.Transform;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.Logger;

public class Sprite implements Comparable<Sprite> {
    private Bitmap bitmap;
    private float x;
    private float y;
    private float scaleX;
    private float scaleY;
    private float rotation;
    private float depth;
    private boolean fixed;
    private double brightness;
    private Item owner;
    /**
     * Shared by every Sprite, so changing it alters how applyTransform treats all of them.
     */
    public static int flags = 1;

    private Matrix matrix;
    private Point2 position;
    private float width;
    private float height;
    private ColorMatrix colorMatrix;
    /**
     * Base length in dp used by setItem to size non-text images.
     */
    private float size;
    private float scale;
    private Paint paint;

    public Sprite(Context context) {
        this.scale = 1;
        this.fixed = false;
        this.brightness = 1;
        this.scaleX = 1;
        this.scaleY = 1;
        this.position = new Point2(0, 0);
        this.width = 0;
        this.height = 0;
        this.size = 200;
        this.matrix = new Matrix();
        this.colorMatrix = new ColorMatrix();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // Bounding box of the rotated, scaled bitmap, centred on the origin
    private Rect getBounds() {
        float cos = (float)Math.abs(Math.cos(this.rotation));
        float sin = (float)Math.abs(Math.sin(this.rotation));
        // For a 100x50 bitmap at scale 1 rotated by pi/2, cos is 0 and sin is 1, giving a 50x100
        // box, so the result is Rect(-25, -50, 25, 50).
        float boundsWidth = this.bitmap.getWidth() * this.scaleX * this.scale * cos + this.bitmap.getHeight() * this.scaleY * this.scale * sin;
        float boundsHeight = this.bitmap.getWidth() * this.scaleX * this.scale * sin + this.bitmap.getHeight() * this.scaleY * this.scale * cos;
        return new Rect((int)(-(boundsWidth / 2.0F)), (int)(-(boundsHeight / 2.0F)), (int)(boundsWidth / 2.0F), (int)(boundsHeight / 2.0F));
    }

    public float getDepth() {
        return this.depth;
    }

    public int compareDepth(Sprite other) {
        try {
            if(this.depth < other.getDepth()) {
                return -1;
            }

            if(this.depth > other.getDepth()) {
                return 1;
            }
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        return 0;
    }

    public void setBrightness(double value) {
        brightness = value;
        float factor = (float)this.brightness;
        // Row-major 4x5 colour matrix that multiplies red, green and blue by the factor and keeps
        // alpha; 0.5 halves each colour channel.
        colorMatrix.set(new float[]{factor, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, factor, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, factor, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas) {
        paint.setFilterBitmap(true);
        // rotation is kept in radians, but Matrix.postRotate expects degrees.
        float degrees = (float)(180.0F * this.rotation / Math.PI);
        this.matrix.reset();
        // The order matters: scale first, then translate so the scaled bitmap's centre lands on
        // (x, y), then rotate about (x, y). A 100x50 bitmap at scale 2 placed at (300, 200)
        // becomes 200x100 with its top-left at (200, 150).
        this.matrix.postScale(this.scaleX * this.scale, this.scaleY * this.scale);
        this.matrix.postTranslate(this.x - this.scaleX * this.scale * (float)this.bitmap.getWidth() / 2.0F, this.y - this.scaleY * this.scale * (float)this.bitmap.getHeight() / 2.0F);
        this.matrix.postRotate(degrees, this.x, this.y);
        canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
    }

    public void setItem(Item item) {
        Bitmap itemBitmap = item.getImage();
        this.setBitmap(itemBitmap);
        this.owner = item;
        Size imageSize = new Size((float) this.owner.getImage().getWidth(), (float) this.owner.getImage().getHeight());
        // Text bitmaps keep their pixel size and leave scale as it was; other images are sized
        // from the 200dp base.
        if(this.owner.getGuid().equalsIgnoreCase(Item.getTextType())){
            this.width = (float) this.owner.getImage().getWidth();
            this.height = (float) this.owner.getImage().getHeight();
        }else{
            // A wider-than-tall image gets height 200dp and width 200*aspect dp; otherwise width
            // is 200dp and height 200/aspect dp. For a 400x200 image, aspect 2 gives 200dp by
            // 400dp.
            float aspect = imageSize.width / imageSize.height;
            if(aspect > 1.0F) {
                this.height = (float) AppUtils.dpToPx((int) this.size);
                this.width = (float)AppUtils.dpToPx((int)(this.size * aspect));
            } else {
                this.height = (float) AppUtils.dpToPx((int) (this.size / aspect));
                this.width =(float)AppUtils.dpToPx((int)this.size);
            }
            // Shorter target side over the bitmap's longer side: for the 400x200 image at density
            // 1, 200/400 gives scale 0.5.
            this.scale = Math.min(this.width, this.height)/ (float) Math.max(itemBitmap.getWidth(), itemBitmap.getHeight());
        }
        // Places the sprite at the origin with unit axis scales and no rotation.
        this.setTransform(0.0F, 0.0F, 1.0F, 1.0F, 0.0F);
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean containsPoint(float px, float py) {
        // Moves the point into sprite-local coordinates, because getBounds is centred on the
        // origin. The box is axis-aligned, so points in its corners outside the rotated bitmap
        // still count as hits.
        float x = px - this.x;
        float y = py - this.y;
        Rect bounds = this.getBounds();
        if(bounds.contains((int)x, (int)y)){
            return true;
        }else{
            return false;
        }
    }

    public boolean setTransform(float posX, float posY, float newScaleX, float newScaleY, float newRotation) {
        float widthRatio = this.width/this.bitmap.getWidth();
        this.scaleX = newScaleX;
        this.scaleY = newScaleY;
        this.rotation = newRotation;
        this.x = posX;
        this.y = posY;
        // Always reports success.
        return true;
    }

    public boolean applyTransform(Transform transform) {

        // With flag bit 2 set, the X and Y scales come from scaleX and scaleY. Otherwise both use
        // the uniform scale.
        return this.setTransform(transform.getPosX(), transform.getPosY(), (((flags & 2) != 0) ? transform.getScaleX() : transform.getScale()), (((flags & 2) != 0) ? transform.getScaleY() : transform.getScale()), transform.getRotation());
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }
    public boolean isFixed() {return fixed;}

    public void flipHorizontal() {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        // Mirrors the bitmap across its vertical axis into a new bitmap and recycles the previous
        // one.
        Bitmap flip = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        bitmap.recycle();
        bitmap = flip;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    @Override
    public int compareTo(Sprite other) {
        return compareDepth(other);
    }

    public Item getItem() {
        return this.owner;
    }

    public void setX(float x) {
        this.x = x;
    }

    public Point2 getPosition() {
        // Returns a new Point2, so changing it does not move the sprite.
        return new Point2(this.x, this.y);
    }


    public void setY(float y) {
        this.y = y;
    }

    public void recycle() {
        if(bitmap != null) {
            bitmap.recycle();
        }
    }

    public double getBrightness() {
        return brightness;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }
}
