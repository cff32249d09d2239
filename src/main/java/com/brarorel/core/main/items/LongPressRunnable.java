package com.brarorel.core.main.items;

import android.util.Log;

/**
 * Acts only if the finger is still down when it runs: picks the item under it, selected items
 * included, and selects it.
 */
class LongPressRunnable implements Runnable {
	final TouchGestureController owner;

	LongPressRunnable(TouchGestureController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.sample.isDown()) {
			Log.i("info", "LongPress");
			owner.item = owner.store.pickItemFiltered(owner.sample, true);
			owner.store.updateSelection(owner.item, owner.sample, true);
		}
	}
}
