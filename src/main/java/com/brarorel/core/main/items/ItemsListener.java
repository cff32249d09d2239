/*
 * Callback that loadDefaults calls as default items are stored.
 */
package com.brarorel.core.main.items;

public interface ItemsListener{
	void onProgress();
}
