/*
 * Holds one snapshot of pointer samples: positions, pressures and ids, kept in arrays fixed at 20
 * entries. load copies the input arrays and computes the midpoint, mean pressure and absolute
 * spans of the first two points right away. It then clears three cache flags, so the squared
 * distance, radius and angle are worked out lazily on first request and reused after that.
 * copyFrom copies every field, cached values and their flags included, so a copy answers the same
 * way as its source.
 */
package com.brarorel.core.main.items;

public class PathSample {
    private float[] xs;
    private float[] ys;
    private float[] pressures;
    private int[] pointerIds;
    private int count;
    /**
     * Centre, pressure and spans describe only points 0 and 1; with a single point they are that
     * point and zero spans.
     */
    private float centerX;
    private float centerY;
    private float centerPressure;
    private float spanX;
    private float spanY;
    private float radius;
    /**
     * Squared distance between the first two points, valid only while distanceCached is true.
     */
    private float distanceSq;
    private float angle;
    private boolean down;
    private boolean segmented;
    private boolean distanceCached;
    private boolean radiusCached;
    private boolean angleCached;
    int action;
    long timestamp;

    public PathSample() {
        this.xs = new float[20];
        this.ys = new float[20];
        this.pressures = new float[20];
        this.pointerIds = new int[20];
    }

    // Integer square root, resolved one bit at a time
    private int isqrt(int value) {
        int root = 0;
        int bit = 32768;
        int shift = 15;

        do {
            // The shift binds after the addition, so trial is (2*root + bit) * bit: the amount
            // root squared grows by when bit is added to root. For value 100 the bits 8 and 2 are
            // taken (trials 64 and 36), giving root 10.
            int trial = (root << 1) + bit << shift;
            shift += -1;
            if(value >= trial) {
                root += bit;
                value -= trial;
            }

            bit >>= 1;
        } while(bit > 0);

        return root;
    }

    final void load(int pointCount, float[] pointXs, float[] pointYs, float[] pointPressures, int[] pointIds, int action, boolean down, long time) {
        this.timestamp = time;
        this.action = action;
        this.count = pointCount;

        for(int i = 0; i < pointCount; ++i) {
            this.xs[i] = pointXs[i];
            this.ys[i] = pointYs[i];
            this.pressures[i] = pointPressures[i];
            this.pointerIds[i] = pointIds[i];
        }

        this.down = down;
        // Only two or more points form a segment, and only the first two feed the derived values;
        // any further points are stored but ignored here.
        this.segmented = pointCount >= 2;
        if(this.segmented) {
            this.centerX = (pointXs[0] + pointXs[1]) * 0.5F;
            this.centerY = (pointYs[0] + pointYs[1]) * 0.5F;
            this.centerPressure = (pointPressures[0] + pointPressures[1]) * 0.5F;
            this.spanX = Math.abs(pointXs[1] - pointXs[0]);
            this.spanY = Math.abs(pointYs[1] - pointYs[0]);
        } else {
            this.centerX = pointXs[0];
            this.centerY = pointYs[0];
            this.centerPressure = pointPressures[0];
            this.spanX = this.spanY = 0.0F;
        }

        // The cached values belong to the previous sample, so they must be invalidated whenever
        // new points are loaded.
        this.angleCached = false;
        this.radiusCached = false;
        this.distanceCached = false;
    }

    public void copyFrom(PathSample other) {
        this.count = other.count;

        for(int i = 0; i < this.count; ++i) {
            this.xs[i] = other.xs[i];
            this.ys[i] = other.ys[i];
            this.pressures[i] = other.pressures[i];
            this.pointerIds[i] = other.pointerIds[i];
        }

        this.centerX = other.centerX;
        this.centerY = other.centerY;
        this.centerPressure = other.centerPressure;
        this.spanX = other.spanX;
        this.spanY = other.spanY;
        this.radius = other.radius;
        this.distanceSq = other.distanceSq;
        this.angle = other.angle;
        this.down = other.down;
        this.action = other.action;
        this.segmented = other.segmented;
        // The cache flags are copied with their values, so the copy returns the source's cached
        // results without recomputing them.
        this.radiusCached = other.radiusCached;
        this.distanceCached = other.distanceCached;
        this.angleCached = other.angleCached;
        this.timestamp = other.timestamp;
    }

    public boolean hasSegment() {
        return this.segmented;
    }

    public float getSpanX() {
        // Returns zero when there is no segment, whatever spanX holds.
        return this.segmented?this.spanX:0.0F;
    }

    public float getSpanY() {
        return this.segmented?this.spanY:0.0F;
    }

    public float getDistanceSq() {
        if(!this.distanceCached) {
            // Uses the absolute spans from load; for spans 3 and 4 this gives 25.
            this.distanceSq = this.segmented?this.spanX*this.spanX + this.spanY*this.spanY:0.0F;
            this.distanceCached = true;
        }

        return this.distanceSq;
    }

    public float getRadius() {
        if(!this.radiusCached) {
            if(!this.segmented) {
                this.radius = 0.0F;
            } else {
                float distSq = this.getDistanceSq();
                // Scaling by 256 before the integer root and dividing by 16 afterwards keeps four
                // fractional bits. For spans 3 and 4: 256*25 = 6400, isqrt gives 80, and 80/16 =
                // 5.0.
                this.radius = distSq!=0.0F?isqrt((int)(256.0F * distSq))/16.0F:0.0F;
                // Truncation in the integer root can leave the result below the larger span, so
                // the radius is clamped to at least spanX and spanY.
                if(this.radius < this.spanX) {
                    this.radius = this.spanX;
                }

                if(this.radius < this.spanY) {
                    this.radius = this.spanY;
                }
            }

            this.radiusCached = true;
        }

        return this.radius;
    }

    public float getAngle() {
        if(!this.angleCached) {
            if(!this.segmented) {
                this.angle = 0.0F;
            } else {
                // Direction in radians from point 0 to point 1, in the range -pi to pi, measured
                // from the positive x axis.
                this.angle = (float)Math.atan2(this.ys[1] - this.ys[0], this.xs[1] - this.xs[0]);
            }

            this.angleCached = true;
        }

        return this.angle;
    }

    public int getCount() {
        return this.count;
    }

    public float getCenterX() {
        return this.centerX;
    }

    /**
     * Returns the internal 20-entry array; only the first getCount entries belong to the current
     * sample.
     */
    public float[] getXs() {
        return this.xs;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float[] getYs() {
        return this.ys;
    }

    public boolean isDown() {
        return this.down;
    }

    public int getAction() {
        return this.action;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
