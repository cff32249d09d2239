/*
 * Grid adapter that shows an image thumbnail for each path in a list, loading them off the main
 * thread. getView creates or reuses an item image view, tags it with a ViewHolder for its path,
 * and calls loadImage only when that path changed. loadImage puts an AsyncDrawable on the view
 * that names its BitmapLoadTask. A later request for the same view can then find and cancel the
 * older task, and a task can check that it still owns the view before it shows its bitmap.
 */
package com.brarorel.core.main.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.view.ItemImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Cell edge in dp; getSize converts it to pixels for each cell's square layout.
	 */
	public static int size = 100;

	public static int getSize() {
		return AppUtils.dpToPx(size);
	}

	List<String> paths = new ArrayList<String>();

	Handler handler = new Handler();

	private Bitmap placeholder;

	public ImageGridAdapter(List<String> _paths) {
		paths = _paths;
	}

	static BitmapLoadTask getLoader(ImageView _imageView) {
		if (_imageView != null) {
			Drawable drawable = _imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	public static boolean cancelPotentialLoad(String _path,
			ImageView _imageView) {
		boolean result = true;
		BitmapLoadTask bitmapLoadTask = getLoader(_imageView);

		if (bitmapLoadTask != null) {
			// Paths are compared by reference. An equal path held in a different String object
			// still cancels the old load and starts a new one.
			if (bitmapLoadTask.path != _path) {
				// Cancel previous task
				bitmapLoadTask.cancel(true);
			} else {
				// The same work is already in progress
				result = false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return result;
	}

	public void loadImage(String _path, ImageView _imageView) {
		// No new task starts when the view's current task already holds this very path.
		if (cancelPotentialLoad(_path, _imageView)) {

			BitmapLoadTask task = new BitmapLoadTask(_imageView, _path);
			// The drawable is set on the view before execute, so getLoader finds this task when
			// its result arrives.
			Drawable asyncDrawable = new AsyncDrawable(this, AppSettings
					.getInstance().getContext().getResources(), placeholder,
					task);

			_imageView.setImageDrawable(asyncDrawable);

			task.execute();
		}
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = paths.get(position);

		View view = convertView;
		if (convertView == null) {
			view = new ItemImageView(AppSettings.getInstance().getContext());
		}

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// A reused view whose tag already holds this path keeps its image and starts no load. A
		// new view, or one tagged with another path, gets a fresh holder and a load.
		if (viewHolder == null || !viewHolder.path.equals(path)) {
			viewHolder = new ViewHolder(this);
			viewHolder.path = path;
			view.setTag(viewHolder);

			ItemImageView iv = (ItemImageView) view;
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					getSize(), getSize());
			iv.setLayoutParams(layoutParams);
			iv.setBackgroundColor(Color.TRANSPARENT);

			loadImage(path, iv);
		}

		return view;
	}

}
