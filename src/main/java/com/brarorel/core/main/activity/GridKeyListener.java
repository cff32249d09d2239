/*
 * Reports the grid dialog as dismissed, through its listener, when Back is released.
 */
package com.brarorel.core.main.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GridKeyListener implements DialogInterface.OnKeyListener {
	final GridDialog dialog;
	
	GridKeyListener(GridDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public boolean onKey(DialogInterface _dialog, int _keyCode, KeyEvent _event) {
		if (_keyCode == KeyEvent.KEYCODE_BACK && _event.getAction() == KeyEvent.ACTION_UP) {
			dialog.listener.onDismissed(false);
		}
		// Returns true for every key, so the dialog consumes all key events, including the down
		// event of Back.
		return true;
	}

}
