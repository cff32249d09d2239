/*
 * Handles taps on a post's user area by reading the instId that fillPostCell stored as the view's
 * tag and passing it to the adapter's listener, if one is set.
 */
package com.brarorel.core.timeline;

import android.view.View;

class CellClickListener implements View.OnClickListener
{
	final PostViewBuilder builder;
	
	CellClickListener(PostViewBuilder builder)
	{
		this.builder = builder;
	}

	@Override
	public void onClick(View v) 
	{
		if (null != builder.adapter.listener)
		{
			final String instId = (String) v.getTag();
			builder.adapter.listener.onInstIdChanged(instId);
		}
	} 
}
