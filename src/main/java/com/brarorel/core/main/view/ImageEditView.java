/*
 * Shows a main image in child 0 and draws the sprites in imageItems over it, in list order, after
 * the children are drawn. Each touch goes to containerDelegate and then to TouchGestureController,
 * which was built with this view as its ItemStore and calls back through pickItem,
 * updateSelection, getItemTransform, setItemTransform and isAvailable. Each measure pass fits the
 * main image to the measured size at its own aspect ratio and rescales every sprite by the change
 * in width. The view must sit in a RelativeLayout, and setContainerDelegate must be called before
 * touches arrive or a sprite is selected.
 */
package com.brarorel.core.main.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.callbacks.TouchListener;
import com.brarorel.core.main.items.ItemStore;
import com.brarorel.core.main.items.TouchGestureController;
import com.brarorel.core.main.items.PathSample;
import com.brarorel.core.main.items.Transform;
import com.brarorel.core.main.model.Point2;
import com.brarorel.core.main.model.Size;
import com.brarorel.core.main.model.Sprite;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.ViewSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Child 0 is the main image. Sprites in imageItems are drawn over it, and touch picking goes
 * through TouchGestureController via ItemStore.
 */
public class ImageEditView extends FrameLayout implements ItemStore {

    /**
     * Width of the main image at the last fit; while it is 0, the next fit uses a ratio of 1.
     */
    private float oldWidth;
    /**
     * Gets every touch event before gesture handling, and is told when an item is selected.
     */
    private TouchListener containerDelegate;
    private Sprite currentSelectedItem;


    /**
     * Static, so it is shared by every instance; each takeSnapshot call overwrites it.
     */
    public static Bitmap snapshot;

    /**
     * List order is drawing order. sendItemToBack moves an item to index 0.
     */
    private List<Sprite> imageItems = new ArrayList<>();

    private Context context;
    /**
     * Set after any touch that is not ACTION_UP, and cleared by ACTION_UP, in pickItemAtTouch.
     */
    private boolean gestureBlocked;
    private boolean selectionChanged;
    /**
     * Filled from the measure specs in onMeasure; it is 0 by 0 until then.
     */
    private Size screenSize = new Size(0f, 0f);
    private TouchGestureController touchHandler = new TouchGestureController(this);
    /**
     * Copy of the last touch passed to selectItem or transformItem.
     */
    private PathSample touchState = new PathSample();
    /**
     * While true, picking returns null; isAvailable also reports this flag.
     */
    private boolean itemsStopped = false;

    public ImageEditView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Updates each item's distance to the touch point (one pointer) or to the line
     * between the first two pointers, and returns the item indices in sorted order.
     */
    private List<Integer> sortByDepth(List<Sprite> items, PathSample touch) {

        // One pointer: the depth is the straight distance from the centre, e.g. centre (0,0) and
        // item at (3,4) give 5.
        if (1 == touch.getCount()) {
            final float cx = touch.getCenterX();
            final float cy = touch.getCenterY();

            final Point2 anchor = new Point2(cx, cy);

            for (Sprite entry : items) {
                entry.setDepth(AppUtils
                        .distanceBetween(anchor, entry.getPosition()));
            }

        } else {

            // The first two pointers are read for every item, so both arrays need at least two
            // entries.
            for (Sprite entry : items) {

                final float[] xs = touch.getXs();
                final float[] ys = touch.getYs();

                final float x1 = xs[0];
                final float y1 = ys[0];

                final Point2 startPoint = new Point2(x1, y1);

                final float x2 = xs[1];
                final float y2 = ys[1];

                final Point2 endPoint = new Point2(x2, y2);

                final Point2 p = entry.getPosition();

                Point2 startToP = new Point2(p.posX - startPoint.posX,
                        p.posY - startPoint.posY);
                Point2 startToEnd = new Point2(endPoint.posX - startPoint.posX,
                        endPoint.posY - startPoint.posY);

                // If this is the cosine of the angle between the vectors, pp is the fraction along
                // start to end where p projects, e.g. start (0,0), end (10,0), p (4,3): cos 0.8,
                // 5*0.8/10 = 0.4.
                final float angle = AppUtils.cosineSimilarity(startToP, startToEnd);
                final float pp = (AppUtils.distanceBetween(p, startPoint) * angle)
                        / AppUtils.distanceBetween(startPoint, endPoint);

                Point2 projection = new Point2((endPoint.posX - startPoint.posX) * pp,
                        (endPoint.posY - startPoint.posY) * pp);
                Point2 projPoint = new Point2(startPoint.posX + projection.posX,
                        startPoint.posY + projection.posY);

                // The depth is the distance from the item to its projection on the unbounded line
                // through both pointers; in the example, (4,0) to (4,3) gives 3.
                entry.setDepth(AppUtils.distanceBetween(projPoint,
                        entry.getPosition()));
            }
        }

        List<Sprite> sorted = new ArrayList<Sprite>();
        sorted.addAll(items);

        // Collections.sort is stable, so reversing first puts items of equal depth in reverse list
        // order, the later-drawn one first.
        Collections.reverse(sorted);
        Collections.sort(sorted);

        List<Integer> sortedInd = new ArrayList<>();
        for (Sprite o : sorted) {
            // indexOf returns the first equal element, so two equal entries both map to the lower
            // index.
            sortedInd.add(items.indexOf(o));
        }

        return sortedInd;
    }

    /**
     * Multiplies both scales and the position by ratio, so an item keeps its place on a resized
     * image, e.g. ratio 2 turns x 50 and scale 1 into x 100 and scale 2.
     */
    private void scaleItem(Sprite item, float ratio) {

        final float newScaleX = item.getScaleX() * ratio;
        final float newScaleY = item.getScaleY() * ratio;
        final float newRelLeftX = item.getX() * ratio;
        final float newRelTopY = item.getY() * ratio;

        item.setScaleX(newScaleX);
        item.setScaleY(newScaleY);

        item.setX(newRelLeftX);
        item.setY(newRelTopY);

    }

    /**
     * Returns the first item in sorted order whose bounds contain the touch centre. When on is
     * false, fixed items are skipped.
     */
    private Sprite findTopItemAt(PathSample touch, boolean on) {

        // Indices in the order sortByDepth gives; the first hit in that order wins.
        List<Integer> ordering = sortByDepth(imageItems, touch);

        for (int i = 0; i < ordering.size(); ++i) {

            final int indexInEntities = ordering.get(i);

            Sprite item = imageItems.get(indexInEntities);

            if (item.containsPoint(touch.getCenterX(), touch.getCenterY())) {
                // A touch with no pointers never picks anything.
                if (1 <= touch.getCount()) {

                    // With on set any item qualifies; otherwise fixed items are passed over and
                    // the search goes on.
                    boolean ok = on? true : !item.isFixed();
                    if (ok) {

                        return item;
                    }
                }
            }
        }

        return null;
    }

    private Bitmap getMainBitmap() {

        final ImageView mainImageView = getMainImageView();

        Bitmap mainBitmap;

        if (null == mainImageView) {
            mainBitmap = null;
        } else {
            // A drawable of another type throws ClassCastException here.
            final BitmapDrawable drawable = (BitmapDrawable) mainImageView.getDrawable();
            mainBitmap = null == drawable ? null : drawable.getBitmap();
        }

        return mainBitmap;
    }

    private ImageView getMainImageView() {
        // Null when the view has no children; a child 0 that is not an ImageView throws
        // ClassCastException.
        return (ImageView) getChildAt(0);
    }

    /**
     * Runs each time an item is selected; commit writes the flag synchronously.
     */
    private void markContextTipShown() {
        final SharedPreferences settings = AppSettings.getInstance().getContext()
                .getSharedPreferences("tip_shared_prefs",
                        Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("context_once_appeared", "on");

        editor.commit();
    }

    private void markScaleTipShown() {
        final SharedPreferences settings = AppSettings.getInstance().getContext()
                .getSharedPreferences("tip_shared_prefs",
                        Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("scale_once_done", "on");

        editor.commit();
    }

    /**
     * Goes through the gesture block in pickItemAtTouch.
     */
    @Override
    public Object pickItem(PathSample touch) {

        return pickItemAtTouch(touch);
    }

    /**
     * Skips the gesture block and goes straight to the filtered pick.
     */
    @Override
    public Object pickItemFiltered(PathSample touch, boolean on) {
        return pickItemAtTouchFiltered(touch, on);
    }

    /**
     * The sprite is recycled before it leaves the list.
     */
    public void removeItem(Sprite item) {
        if (item != null) {

            item.recycle();

            imageItems.remove(item);

            invalidate();
        }
    }

    public void setItemBrightness(Sprite item, double brightness) {

        if (null != item) {

            item.setBrightness(brightness);
        }

        // Redraws even when item is null.
        invalidate();
    }

    public void selectItem(Sprite item, PathSample touch, boolean on) {

        // Only a real selection records the tip, changes currentSelectedItem and notifies the
        // delegate, which must be set by then.
        if (on && null != item) {

            markContextTipShown();
            currentSelectedItem = item;
            containerDelegate.onItemSelected();
        }

        // The touch is kept even when nothing is selected.
        touchState.copyFrom(touch);

        invalidate();
    }

    public void applyItemTransform(Sprite item, Transform t) {

        // The uniform scale is the mean of both axes, e.g. scaleX 1 and scaleY 2 give 1.5.
        t.setTransformFlags(item.getX(), item.getY(), true, (item.getScaleX() + item.getScaleY()) * 0.5f, false, item.getScaleX() , item.getScaleY()  , true , item.getRotation());
    }

    @Override
    public void updateSelection(Object item, PathSample touch, boolean on) {
        // Any object that is not a Sprite throws ClassCastException.
        this.selectItem((Sprite) item, touch, on);
    }

    @Override
    public void getItemTransform(Object item, Transform t) {
        this.applyItemTransform((Sprite) item, t);
    }

    @Override
    public boolean isAvailable() {
        return itemsStopped;
    }

    public boolean transformItem(Sprite item, Transform t, PathSample touch) {

        boolean ok;

        touchState.copyFrom(touch);

        ok = false;

        // A fixed item is never transformed, and false is returned.
        if (item.isFixed()) {

            ok = false;

        } else {

            final float scale = t.getScale();
            // A change of more than about 10%, e.g. 1.2 but not 1.05, records that the scale tip
            // was used.
            if (scale > 1.1f || scale < .9f) {
                markScaleTipShown();
            }

            ok = item.applyTransform(t);

            // Redraws only when the sprite reports that the transform was applied.
            if (ok) {
                invalidate();
            }
        }

        return ok;
    }

    @Override
    public boolean setItemTransform(Object item, Transform t, PathSample touch) {
        return this.transformItem((Sprite) item, t, touch);
    }

    public Sprite pickItemAtTouch(final PathSample touch) {

        Sprite item;

        item = null;

        // Trace: DOWN picks and blocks; MOVE returns null and stays blocked; UP returns null and
        // unblocks; the next DOWN picks again.
        if (!gestureBlocked) {

            item = pickItemAtTouchFiltered(touch,false);
        }

        // After a touch whose action is not ACTION_UP, the next call returns null without picking.
        // An ACTION_UP clears the block.
        if (touch.getAction() == MotionEvent.ACTION_UP) {

            gestureBlocked = false;

        } else {

            gestureBlocked = true;
        }

        return item;
    }

    public Sprite pickItemAtTouchFiltered(final PathSample touch,boolean on) {
        Sprite item;
        // While items are stopped, the current selection is left as it was.
        if (itemsStopped) {

            item = null;

        } else {

            item = findTopItemAt(touch,on);

            // A miss replaces the selection with null.
            if (item != currentSelectedItem) {

                selectionChanged = true;

                currentSelectedItem = item;
            }
        }

        return item;
    }

    public void fitMainImage() {

        final Bitmap bm = getMainBitmap();

        if (null != bm) {

            final float viewAspect = screenSize.width / screenSize.height;
            final float imageAspect = (float) bm.getWidth() / bm.getHeight();

            float targetW;
            float targetH;

            // Letterbox fit: a 1000x500 view with a 400x400 image takes the else branch and gives
            // 500x500.
            if (imageAspect > viewAspect) {

                targetW = screenSize.width;
                targetH = screenSize.width / imageAspect;

            } else {

                targetH = screenSize.height;
                targetW = screenSize.height * imageAspect;
            }

            // Overrides the size super.onMeasure set, so the view takes the fitted size.
            setMeasuredDimension((int) targetW, (int) targetH);

            // The cast requires RelativeLayout.LayoutParams, so the parent must be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            setLayoutParams(params);

            FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            tparams.width = (int) targetW;
            tparams.height = (int) targetH;

            getMainImageView().setLayoutParams(tparams);

            // Float division; going from 500 to 750 wide gives 1.5.
            final float ratio = Math.abs(oldWidth) < 1e-6 ? 1 : tparams.width / oldWidth;

            for (Sprite oo : imageItems) {

                scaleItem(oo, ratio);
            }

            oldWidth = tparams.width;
        }
    }

    /**
     * Index 0 is drawn first, so the item ends up under all others; an item not yet in the list is
     * added.
     */
    public void sendItemToBack(Sprite item) {

        if (null != item) {

            imageItems.remove(item);
            imageItems.add(0, item);

            invalidate();
        }
    }

    /**
     * Sprite bitmaps are recycled first, then the main one.
     */
    public void releaseBitmaps() {
        recycleItemBitmaps();
        recycleMainBitmap();
    }

    public void addItem(Sprite item) {
        // Item coordinates are taken as offsets from the view centre; the division is on ints,
        // e.g. width 801 gives 400.
        final float xpos = item.getX() + getWidth() / 2;
        final float ypos = item.getY() + getHeight() / 2;

        item.setX(xpos);
        item.setY(ypos);

        imageItems.add(item);

        invalidate();
    }

    public void recycleMainBitmap() {

        final Bitmap bitmap = getMainBitmap();

        if (null != bitmap) {

            bitmap.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so sprites appear above the main image.
        super.dispatchDraw(canvas);

        for (Sprite entry : imageItems) {

            entry.draw(canvas);
        }
    }

    public void recycleItemBitmaps() {
        // The list is kept; clearItems empties it after recycling.
        for (Sprite entry : imageItems) {

            Bitmap im = entry.getItem().getImage();

            if (null != im) {

                im.recycle();
            }
        }
    }

    public void clearItems() {

        recycleItemBitmaps();

        imageItems.clear();

        invalidate();
    }

    public void takeSnapshot() {

        snapshot = ViewSnapshot.captureView(this);
    }

    public Sprite getCurrentSelectedImageItem() {
        return currentSelectedItem;
    }

    /**
     * The live list, so changes to it affect drawing and picking.
     */
    public List<Sprite> getImageItems() {
        return imageItems;
    }

    public int getImageItemsCount() {
        return imageItems.size();
    }

    public float getOldWidth() {
        return oldWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Sprite entry : imageItems) {
            entry.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The spec sizes, not the measured result, become screenSize before the image is fitted.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        screenSize.width = measureWidth;
        screenSize.height = measureHeight;

        fitMainImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ok = false;

        try {

            // If the delegate or the handler throws, including when no delegate is set, the
            // exception is swallowed and false is returned.
            containerDelegate.onTouch(event);

            ok = touchHandler.handleTouch(event);

        } catch (Exception e) {

        }
        return ok;
    }

    public void setContainerDelegate(TouchListener containerDelegate) {
        this.containerDelegate = containerDelegate;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCurrentSelectedImageItem(Sprite currentSelectedImageItem) {
        this.currentSelectedItem = currentSelectedImageItem;
    }

    public void setImageItems(List<Sprite> imageItems) {
        // The list is kept by reference, not copied.
        this.imageItems = imageItems;
    }

    public void setItemsStopMove(boolean itemsStopMove) {
        this.itemsStopped = itemsStopMove;
    }

    public void setOldWidth(float oldWidth) {
        // Sets the base of the ratio used at the next fit.
        this.oldWidth = oldWidth;
    }


}
