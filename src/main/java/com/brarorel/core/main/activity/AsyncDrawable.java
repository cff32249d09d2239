/*
 * A bitmap drawable, normally the placeholder, that remembers which load task owns its image view.
 * Because the task is held only weakly, it can be collected while the drawable still sits on the
 * view.
 */
package com.brarorel.core.main.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {

	final ImageGridAdapter parent;

	private final WeakReference<BitmapLoadTask> taskRef;

	public AsyncDrawable(ImageGridAdapter _parent, Resources res,
			Bitmap bitmap, BitmapLoadTask _bitmapLoadTask) {
		super(res, bitmap);
		parent = _parent;
		taskRef = new WeakReference<BitmapLoadTask>(_bitmapLoadTask);
	}

	public BitmapLoadTask getTask() {
		return taskRef.get();
	}
}
