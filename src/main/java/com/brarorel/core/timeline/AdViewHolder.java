/*
 * Holds the views of a text (ad) cell. PostViewBuilder.inflateAdCell fills it once and stores it
 * as the cell's tag, so a recycled cell skips the view lookups.
 */
package com.brarorel.core.timeline;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarorel.core.main.view.ProgressView;

class AdViewHolder 
{
		public ImageView arrow;
		public TextView adLabel;
		public ImageView photo;
		public ProgressView progress;
		public FrameLayout photoContainer;
		final PostViewBuilder builder;
	
		AdViewHolder(PostViewBuilder builder)
		{
			this.builder = builder;
		}
}
