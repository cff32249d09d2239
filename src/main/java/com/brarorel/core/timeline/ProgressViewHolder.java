/*
 * A tag object marking a loading cell; it holds only its builder.
 */
package com.brarorel.core.timeline;

class ProgressViewHolder
{
	final PostViewBuilder builder;
	ProgressViewHolder(PostViewBuilder builder)
	{
		this.builder = builder;
	}
}
