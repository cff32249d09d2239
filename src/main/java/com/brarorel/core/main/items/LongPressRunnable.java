package com.brarorel.core.main.items;

import android.util.Log;

/**
 * Acts only if the sample is still looping when it runs, reloading with force and saving with
 * caching.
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
			owner.item = owner.store.loadItemCached(owner.sample, true);
			owner.store.saveItem(owner.item, owner.sample, true);
		}
	}
}
