package com.brarorel.core.main.items;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into drag, pinch-scale and rotate gestures on the items of an ItemStore. One
 * finger drags the item picked at the touch; two fingers scale and rotate it. A single finger held
 * still for the long-press timeout runs LongPressRunnable, which picks and selects the item.
 */
public class TouchGestureController<T> {

	/** Time after a change of pointer count during which the anchor is renewed, not moved. */
	private static final long SETTLE_TIME = 20;

	/** A jump of the pinch centre larger than this (px) re-anchors instead of moving. */
	private static final float MAX_POS_JUMP = 30.0f;

	/** A jump of the pinch spans larger than this (px) re-anchors instead of scaling. */
	private static final float MAX_DIM_JUMP = 40.0f;

	/** Smallest pinch separation (px) used for scaling, so a tiny pinch cannot scale wildly. */
	private static final float MIN_SEPARATION = 30.0f;

	/** A finger that moves farther than this (px) from where it went down is no long press. */
	private static final float LONG_PRESS_SLOP = 10.0f;

	private static final int MAX_POINTS = 20;

	private static final int MODE_NOTHING = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_PINCH = 2;

	final ItemStore<T> store;

	/** The current touch; LongPressRunnable reads it when it runs. */
	PathSample sample = new PathSample();

	/** The item being dragged, or the one a long press picked. */
	T item;

	private PathSample previous = new PathSample();
	private final Transform transform = new Transform();
	private final Handler handler = new Handler();
	private final LongPressRunnable longPress = new LongPressRunnable(this);

	private final float[] xs = new float[MAX_POINTS];
	private final float[] ys = new float[MAX_POINTS];
	private final float[] pressures = new float[MAX_POINTS];
	private final int[] pointerIds = new int[MAX_POINTS];

	private int mode = MODE_NOTHING;
	private long settleEnd;
	private float downX;
	private float downY;

	private float pointX;
	private float pointY;
	private float pointDiameter;
	private float pointWidth;
	private float pointHeight;
	private float pointAngle;

	private float startX;
	private float startY;
	private float startScaleOverDiameter;
	private float startScaleXOverWidth;
	private float startScaleYOverHeight;
	private float startAngleMinusPinchAngle;

	public TouchGestureController(ItemStore<T> store) {
		this.store = store;
	}

	/**
	 * Feeds one touch event, with its batched history, to the gesture state. Returns false only if
	 * handling threw.
	 */
	public boolean handleTouch(MotionEvent event) {
		try {
			final int pointerCount = Math.min(event.getPointerCount(), MAX_POINTS);
			final int action = event.getAction();
			final int maskedAction = action & MotionEvent.ACTION_MASK;
			final int historySize = event.getHistorySize();

			for (int h = 0; h <= historySize; h++) {
				final boolean historical = h < historySize;
				for (int i = 0; i < pointerCount; i++) {
					xs[i] = historical ? event.getHistoricalX(i, h) : event.getX(i);
					ys[i] = historical ? event.getHistoricalY(i, h) : event.getY(i);
					pressures[i] = historical ? event.getHistoricalPressure(i, h) : event.getPressure(i);
					pointerIds[i] = event.getPointerId(i);
				}
				// Any finger going up ends the current gesture; the remaining finger starts anew.
				final boolean down = historical
						|| (maskedAction != MotionEvent.ACTION_UP
						&& maskedAction != MotionEvent.ACTION_POINTER_UP
						&& maskedAction != MotionEvent.ACTION_CANCEL);
				final long time = historical ? event.getHistoricalEventTime(h) : event.getEventTime();

				PathSample tmp = previous;
				previous = sample;
				sample = tmp;
				sample.load(pointerCount, xs, ys, pressures, pointerIds,
						historical ? MotionEvent.ACTION_MOVE : action, down, time);

				trackLongPress(historical ? MotionEvent.ACTION_MOVE : maskedAction);
				processSample();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Posts the long press on a first finger down, cancels it when the finger moves away, a second
	 * finger comes or the touch ends.
	 */
	private void trackLongPress(int maskedAction) {
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
			downX = sample.getCenterX();
			downY = sample.getCenterY();
			handler.removeCallbacks(longPress);
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (sample.getCount() > 1
					|| Math.abs(sample.getCenterX() - downX) > LONG_PRESS_SLOP
					|| Math.abs(sample.getCenterY() - downY) > LONG_PRESS_SLOP) {
				handler.removeCallbacks(longPress);
			}
			break;
		default:
			handler.removeCallbacks(longPress);
			break;
		}
	}

	private void processSample() {
		switch (mode) {
		case MODE_NOTHING:
			// The store is asked on every event while nothing is held: it picks on the first down
			// and resets its own gesture state on the up.
			item = store.pickItem(sample);
			if (sample.isDown() && item != null) {
				mode = MODE_DRAG;
				store.updateSelection(item, sample, false);
				anchor();
				settleEnd = sample.getTimestamp();
			}
			break;
		case MODE_DRAG:
			if (!sample.isDown()) {
				release();
			} else if (sample.hasSegment()) {
				mode = MODE_PINCH;
				anchor();
				settleEnd = sample.getTimestamp() + SETTLE_TIME;
			} else if (sample.getTimestamp() < settleEnd) {
				anchor();
			} else {
				move();
			}
			break;
		case MODE_PINCH:
			if (!sample.isDown()) {
				release();
			} else if (!sample.hasSegment()) {
				mode = MODE_DRAG;
				anchor();
				settleEnd = sample.getTimestamp() + SETTLE_TIME;
			} else if (Math.abs(sample.getCenterX() - previous.getCenterX()) > MAX_POS_JUMP
					|| Math.abs(sample.getCenterY() - previous.getCenterY()) > MAX_POS_JUMP
					|| Math.abs(sample.getSpanX() - previous.getSpanX()) * .5f > MAX_DIM_JUMP
					|| Math.abs(sample.getSpanY() - previous.getSpanY()) * .5f > MAX_DIM_JUMP) {
				// A jump means the pointers were regrouped: re-anchor instead of moving.
				anchor();
				settleEnd = sample.getTimestamp() + SETTLE_TIME;
			} else if (sample.getTimestamp() < settleEnd) {
				anchor();
			} else {
				move();
			}
			break;
		}
	}

	/** Ends the gesture: deselects, and lets the store see the closing sample. */
	private void release() {
		mode = MODE_NOTHING;
		item = null;
		store.updateSelection(null, sample, false);
		store.pickItem(sample);
	}

	private void readPoint() {
		pointX = sample.getCenterX();
		pointY = sample.getCenterY();
		pointDiameter = Math.max(MIN_SEPARATION * .71f, !transform.hasScale ? 0.0f : sample.getRadius());
		pointWidth = Math.max(MIN_SEPARATION, !transform.hasScaleXY ? 0.0f : sample.getSpanX());
		pointHeight = Math.max(MIN_SEPARATION, !transform.hasScaleXY ? 0.0f : sample.getSpanY());
		pointAngle = !transform.hasRotation ? 0.0f : sample.getAngle();
	}

	/** Records the item's transform relative to the current touch, to move from there on. */
	private void anchor() {
		if (item == null)
			return;
		store.getItemTransform(item, transform);
		final float scaleInv = 1.0f / (!transform.hasScale ? 1.0f : transform.scale);
		readPoint();
		startX = (pointX - transform.posX) * scaleInv;
		startY = (pointY - transform.posY) * scaleInv;
		startScaleOverDiameter = transform.scale / pointDiameter;
		startScaleXOverWidth = transform.scaleX / pointWidth;
		startScaleYOverHeight = transform.scaleY / pointHeight;
		startAngleMinusPinchAngle = transform.rotation - pointAngle;
	}

	/** Applies the touch's movement since the anchor to the item. */
	private void move() {
		if (item == null)
			return;
		readPoint();
		// The new scale places the item, so the point of the item under the touch stays under it.
		final float scale = !transform.hasScale ? 1.0f : startScaleOverDiameter * pointDiameter;
		transform.setTransform(pointX - startX * scale, pointY - startY * scale,
				startScaleOverDiameter * pointDiameter,
				startScaleXOverWidth * pointWidth,
				startScaleYOverHeight * pointHeight,
				startAngleMinusPinchAngle + pointAngle);
		store.setItemTransform(item, transform, sample);
	}
}
