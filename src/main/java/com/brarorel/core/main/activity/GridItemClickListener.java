/*
 * Turns a grid tap into a result: the tapped path is loaded at original size through ItemsManager
 * and passed to the dialog's listener through onTextSubmitted.
 */
package com.brarorel.core.main.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.items.ItemsManager;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.util.Logger;

class GridItemClickListener implements AdapterView.OnItemClickListener {

	final GridDialog dialog;
	
	GridItemClickListener(GridDialog _dialog) {
		dialog = _dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = dialog.items.get(position);
		if (dialog.listener != null) {
			Item item = null;
			// A failed load is logged and null is submitted, so the listener must accept a null
			// item.
			try {
				item = ItemsManager.getInstance().getItem(path,
						ImageSize.eOriginal);
			} catch (Exception e) {
				Logger.logVerbose(e.getMessage());
			}
			dialog.listener.onTextSubmitted(item);
		}
	}

}
