package com.brarorel.core.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.callbacks.ResultListener;
import com.brarorel.core.main.items.ItemsManager;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StyleResources;

import java.util.List;

/**
 * Grid of the items of one category. A tapped item is loaded in full size and handed to the
 * listener; back or a tap on empty space reports a dismissal.
 */
public class PRItemsInCategoryDialog extends GridDialog {

	/**
	 * Guid of the category whose children are listed.
	 */
	String category;

	public PRItemsInCategoryDialog(Context _context, String _category, ResultListener _listener) {
		super(_context, StyleResources.PRItemsDialogTheme, _listener);
		category = _category;
	}

	@Override
	protected void load() {
		new ItemsLoadTask(this).execute();
	}

	@Override
	public void onItemPicked(String path) {
		if (listener != null) {
			listener.onTextSubmitted(ItemsManager.getInstance().getItem(path, ImageSize.eOriginal));
		}
	}

	@Override
	public void onItemsLoaded(List<String> result) {
		items.addAll(result);
		setupAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		// The content has to be set first: GridDialog.onCreate looks up the grid at once.
		setContentView(LayoutIds.pritems_activity);
		super.onCreate(_savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
