/*
 * Receives the outcome of a text edit: either a submitted item or a dismissal.
 */
package com.brarorel.core.main.callbacks;

import com.brarorel.core.main.model.Item;

public interface ResultListener {
	void onTextSubmitted(Item item);
    void onDismissed(boolean submitted);
}
