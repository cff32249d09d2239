/*
 * Caches the views of a photo post cell. PostViewBuilder.inflatePostCell fills it once and keeps
 * it as the cell's tag, and ItemClickListener reads postPhoto back from that tag.
 */
package com.brarorel.core.timeline;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarorel.core.main.view.ProgressView;

public class PostViewHolder 
{
	public RelativeLayout userInfo;
	public TextView username;
	public TextView timestamp;
	public ImageView userPic;
	public ImageView postPhoto;
	public ProgressView progress;
	public FrameLayout photoContainer;
	final PostViewBuilder builder;

	public PostViewHolder(PostViewBuilder builder)
	{
		this.builder = builder;
	}
}
