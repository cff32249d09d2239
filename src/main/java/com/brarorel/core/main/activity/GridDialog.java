/*
 * Abstract dialog that shows image paths in a grid and reports the outcome to a ResultListener.
 * onCreate wires the grid's item clicks and the back key to helper listeners, onStart calls the
 * subclass's load, and onStop empties items. A subclass calls setupAdapter once gridView exists to
 * show the items list. A tap outside every cell that barely moves dismisses the dialog through the
 * listener.
 */
package com.brarorel.core.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.GridView;

import com.brarorel.core.main.callbacks.ResultListener;
import com.brarorel.core.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

public abstract class GridDialog extends Dialog {

	ImageGridAdapter adapter;
	ResultListener listener = null;

	GridView gridView;

	final Handler handler = new Handler();

	List<String> items = new ArrayList<String>();

	int selectedPosition = -10;

	public GridDialog(Context _context, int theme, ResultListener _listener) {
		super(_context, theme);
		listener = _listener;
	}

	/**
	 * A touch counts as a click when it moves at most 5 pixels on each axis. For example, down at
	 * (10,10) and up at (14,15) is a click, but up at (16,10) is not.
	 */
	private boolean isClick(float x1, float x2, float y1, float y2) {
		float differenceX = Math.abs(x1 - x2);
		float differenceY = Math.abs(y1 - y2);

		if (differenceX > 5 || differenceY > 5) {
			// user was moving, so do not handle this like a click
			return false;
		} else {
			return true;
		}
	}

	protected abstract void load();

	public void setListener(ResultListener _listener) {
		listener = _listener;
	}

	public abstract void onItemPicked(String path);

	public abstract void onItemsLoaded(List<String> result);

	/**
	 * Creates the adapter for the current items and sets it on the grid view.
	 */
	protected void setupAdapter() {

		// The adapter keeps a reference to this same items list rather than a copy.
		adapter = new ImageGridAdapter(items);
		gridView.setAdapter(adapter);
	}

	private float downX;
	private float downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int x1 = (int) event.getX();
		final int y1 = (int) event.getY();
		// The position is worked out for every action, but only ACTION_UP uses it.
		final int position = gridView.pointToPosition(x1, y1);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			// A click that lands on no cell reports dismissal with false and returns without
			// passing the up event to super.
			if (GridView.INVALID_POSITION == position && isClick(downX, upX, downY, upY)) {
				listener.onDismissed(false);
				return false;
			}
			break;
		}
		super.dispatchTouchEvent(event);
		// Every event that reaches this line is reported as handled, whatever super returned.
		return true;
	}

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		gridView = (GridView) findViewById(ViewIds.grid_view);
		gridView.setOnItemClickListener(new GridItemClickListener(this));

		setOnKeyListener(new GridKeyListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		load();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because items is cleared on stop, load must refill it on the next start.
		items.clear();
	}
}
