/*
 * Callback through which a tapped cell's instId reaches TimelineActivity, which then reloads the
 * timeline.
 */
package com.brarorel.core.timeline;

interface OnInstIdChangeListener
{
	void onInstIdChanged(String instId);
}
