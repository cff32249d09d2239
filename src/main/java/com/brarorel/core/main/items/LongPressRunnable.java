package com.brarorel.core.main.items;

import android.util.Log;

/**
 * Acts only if the sample is still looping when it runs: picks the item under it, selected items
 * included, and selects it.
 */
class LongPressRunnable implements Runnable {
	final LongPressHost owner;

	LongPressRunnable(LongPressHost owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.sample.isLooping()) {
			Log.i("info", "LongPress");
			owner.item = owner.store.pickItemFiltered(owner.sample, true);
			owner.store.updateSelection(owner.item, owner.sample, true);
		}
	}
}
